// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): base of the SSO handlers; no sign-in happens, so the callback does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * Empty here, unlike the SDK, which registers the handler for use.
	 */
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
