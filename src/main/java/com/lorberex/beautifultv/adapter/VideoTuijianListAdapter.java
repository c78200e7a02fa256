/*
 * Overrides getView on the base row layout, reusing the date line for an episode label and hiding
 * the description line. The title comes from "name", not "title".
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.ladybug.R;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for recommended programmes: poster (imgUrl), name and, for TV/variety rows, the episode (sequence).
 * Item clicks are handled by the caller.
 */
public class VideoTuijianListAdapter extends GuangXiActivityAdapter {

	public VideoTuijianListAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			// The description is hidden once, when the row is inflated; views handed back for
			// reuse were inflated here and are already hidden, so binding never resets it.
			convertView = mInflater.inflate(R.layout.item_news_row, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_news_row_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_news_row_title);
			// 推荐条目没有描述
			convertView.findViewById(R.id.item_news_row_desc).setVisibility(View.GONE);
			holder.time = (TextView) convertView.findViewById(R.id.item_news_row_time);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, getText(position, "imgUrl"));
		holder.title.setText(getText(position, "name"));
		// 电视剧/综艺的推荐带集数，电影没有
		String sequence = getText(position, "sequence");
		// A sequence of "12" becomes "第12集"; an empty or missing value gives an empty label, which
		// the next line hides.
		String time = sequence.equals("") ? "" : "第" + sequence + "集";
		holder.time.setText(time);
		holder.time.setVisibility(time.equals("") ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title;
		TextView time;
	}
}
