/*
 * Stores and reads values in the app's private preferences file, always as strings. put commits
 * String.valueOf(value) synchronously, and get converts its default the same way, so put(ctx, "n",
 * 5) reads back as the String "5" and a missing key with default 0 gives "0".
 */
package com.lorberex.beautifultv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用自己的偏好文件读写。
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 值按字符串保存 */
	public static void put(Context context, String key, Object value) {
		sp(context).edit().putString(key, String.valueOf(value)).commit();
	}

	/** 按字符串读取，没有时返回默认值 */
	public static Object get(Context context, String key, Object defaultObject) {
		return sp(context).getString(key, String.valueOf(defaultObject));
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
