// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): keeps the SSO handlers set by request code and the Sina callback url.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private final SparseArray<UMSsoHandler> mHandlers = new SparseArray<UMSsoHandler>();
	private String mSinaCallbackUrl;

	public void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return mHandlers.get(requestCode);
	}

	public void setSinaCallbackUrl(String url) {
		mSinaCallbackUrl = url;
	}
}
