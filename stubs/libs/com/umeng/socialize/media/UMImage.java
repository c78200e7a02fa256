// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): an image given by url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public String getImageUrl() {
		return mUrl;
	}
}
