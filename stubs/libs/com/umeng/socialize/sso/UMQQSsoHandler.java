// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): QQ SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	private String mTargetUrl;

	/**
	 * Ignores appId and appKey, which the SDK uses.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
