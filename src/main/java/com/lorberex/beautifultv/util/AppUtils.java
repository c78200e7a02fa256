/*
 * Static helpers the screens share: debug logging, toasts, device and network facts, and the
 * logged-in user's token and nickname, which are read from the "user" preferences. Every device
 * lookup returns "" instead of throwing when the information is unavailable.
 */
package com.lorberex.beautifultv.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.lorberex.ladybug.BuildConfig;

/**
 * 常用工具：日志、提示、设备与用户信息。
 */
public class AppUtils {

	/** 本机外网 IP（LoadingActivity 获取后写入） */
	public static String ip = "";

	/**
	 * 调试状态下才输出日志
	 */
	public static void logUtil(String tag, String msg, String level) {
		// A message is written when either Constant.ISDEBUG or the build's DEBUG flag is true.
		if (Constant.ISDEBUG || BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时用首次生成并保存的 UUID，每次调用结果相同
	 */
	public static String getPhoneInfo(Context context) {
		// ANDROID_ID is used when the system provides a non-empty value.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		// Locked so two threads calling for the first time cannot each create and save a different
		// UUID. After the first save, the stored value is always returned.
		synchronized (AppUtils.class) {
			id = sp.getString("device_token", "");
			if (id.length() == 0) {
				// A UUID with its dashes removed gives 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("device_token", id).commit();
			}
		}
		return id;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNativePhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The line number may be null or unavailable (for example, without permission); both
			// cases give "".
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/** 登录用户的临时令牌，未登录为 "visitor" */
	public static String getTempToken(Context context) {
		String key = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_key", "");
		// An empty or missing key is reported as "visitor", so the result is never "".
		return key.equals("") ? "visitor" : key;
	}

	public static String getNickName(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_nickname", "");
	}

	/** "wifi"、"mobile"，无网络为 "" */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type other than Wi-Fi is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getLocalMacAddress(Context context) {
		try {
			// The application context is used to obtain the Wi-Fi service.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 当前页面标识（界面类名） */
	public static String pageID(Context context) {
		// The simple class name of the context, for example the activity's class name.
		return context.getClass().getSimpleName();
	}
}
