/*
 * Calls the protected constructor directly to use grid cells, taking the image address from
 * "enterimg" instead of "image".
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for the topic tabs: entry image (enterimg), name and description.
 * Item clicks are handled by the caller.
 */
public class SpecialOtherGridAdapter extends GuangXiActivityAdapter {

	public SpecialOtherGridAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list, true, "enterimg");
	}
}
