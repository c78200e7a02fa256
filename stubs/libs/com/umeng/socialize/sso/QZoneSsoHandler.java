// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): QZone SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	/**
	 * Ignores appId and appKey, which the SDK uses.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
	}
}
