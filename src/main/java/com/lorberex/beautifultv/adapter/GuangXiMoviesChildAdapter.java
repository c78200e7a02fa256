/*
 * Inherits grid-cell mode from ChannelOtherGridAdapter, reading the image address under "image"
 * and showing no date.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for the GuangXi local performances: image, title and description.
 * Item clicks are handled by the caller.
 */
public class GuangXiMoviesChildAdapter extends ChannelOtherGridAdapter {

	public GuangXiMoviesChildAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
