/*
 * Converts dp values to pixels using the screen density.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;

/**
 * dp 与像素换算。
 */
public class DensityUtil {

	public static int dipToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
