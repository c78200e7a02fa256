/*
 * Two small helpers: a check for an active network connection, and a test for a blank string.
 */
package com.lorberex.beautifultv.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * JPush 示例里的两个小工具。
 */
public class ExampleUtil {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If there is no ConnectivityManager or no active network, the device is reported as not
		// connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String s) {
		// A string made only of whitespace counts as empty, as does null.
		return s == null || s.trim().length() == 0;
	}
}
