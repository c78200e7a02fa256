/*
 * Uses the base row layout, not grid cells; the date line appears only when a row's "time" is
 * non-empty.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter (a ListView row despite the name) for the news tabs: image, title and description (no date, so that line stays hidden).
 * Item clicks are handled by the caller.
 */
public class NewsOtherGridAdapter extends GuangXiActivityAdapter {

	public NewsOtherGridAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
