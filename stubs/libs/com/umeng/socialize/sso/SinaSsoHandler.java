// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): Sina Weibo SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5650);
	}
}
