/*
 * Puts the base adapter in grid-cell mode with the image address under "image", so cells show no
 * date; the grid subclasses inherit this.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for the channel tabs: image, title and description.
 * Item clicks are handled by the caller.
 */
public class ChannelOtherGridAdapter extends GuangXiActivityAdapter {

	public ChannelOtherGridAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list, true, "image");
	}
}
