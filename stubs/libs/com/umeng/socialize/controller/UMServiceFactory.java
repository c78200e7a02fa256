// Stand-in for the Umeng Social SDK 4.x (social share/sign-in cloud service, not served by the registry): one service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService s = sServices.get(descriptor);
		if (s == null) {
			s = new SocialService();
			sServices.put(descriptor, s);
		}
		return s;
	}
}
