// Stand-in for Umeng analytics' MobclickAgent (analytics cloud service, not served by the registry): does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
