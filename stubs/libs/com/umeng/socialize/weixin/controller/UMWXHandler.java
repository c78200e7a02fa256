// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): WeChat handler (chat, or moments after setToCircle(true)).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean mToCircle;

	/**
	 * Ignores appId and appSecret, which the SDK uses to reach WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10086);
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}
}
