/*
 * Uses the base row mode with the image under "image"; the date line appears only for rows whose
 * "time" is non-empty.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for the GuangXi report, shop and guide news rows: image, title and description (no date, so that line stays hidden).
 * Item clicks are handled by the caller.
 */
public class GuangXiNewsReportAdapter extends GuangXiActivityAdapter {

	public GuangXiNewsReportAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}
}
