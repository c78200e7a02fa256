/*
 * Same grid-cell mode as ChannelOtherGridAdapter; the poster address is read under "image" and no
 * date is shown.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for the programmes of one topic: poster, name and description.
 * Item clicks are handled by the caller.
 */
public class SpecialGridAdapter extends ChannelOtherGridAdapter {

	public SpecialGridAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
