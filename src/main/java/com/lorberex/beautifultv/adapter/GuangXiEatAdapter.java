/*
 * Relies on the base row mode; the date line shows only if a row has a non-empty "time" and is
 * hidden otherwise.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for the GuangXi food news rows: image, title and description (no date, so that line stays hidden).
 * Item clicks are handled by the caller.
 */
public class GuangXiEatAdapter extends GuangXiActivityAdapter {

	public GuangXiEatAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
