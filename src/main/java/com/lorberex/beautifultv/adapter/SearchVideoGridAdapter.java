/*
 * Inherits grid-cell mode, so the poster is read from "image" and cells have no date line.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for on-demand search results: poster, name and description.
 * Item clicks are handled by the caller.
 */
public class SearchVideoGridAdapter extends ChannelOtherGridAdapter {

	public SearchVideoGridAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
