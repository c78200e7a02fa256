// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): the platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only three platforms here, unlike the SDK's enum, which also lists QQ, QZONE and others.
	 */
	WEIXIN, WEIXIN_CIRCLE, SINA
}
