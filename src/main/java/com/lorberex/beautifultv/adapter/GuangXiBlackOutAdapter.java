/*
 * Uses the base row layout unchanged: image from "image", title, description, and a date line
 * shown only when "time" has a value.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for the GuangXi black-out (报料) news rows: image, title, description and date (sortDate).
 * Item clicks are handled by the caller.
 */
public class GuangXiBlackOutAdapter extends GuangXiActivityAdapter {

	public GuangXiBlackOutAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
