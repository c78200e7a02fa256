/*
 * Shows live search results held in a map whose keys are row positions written as strings, "0" up
 * to one less than the map size. getCount returns the map size and getView looks each row up by
 * its position string. The keys must therefore run without gaps. A missing key returns null and
 * the next call on it throws NullPointerException.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

public class SearchLiveFragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Despite its name this is a map; row n is stored under the key String.valueOf(n).
	 */
	private HashMap<String, LiveListData> list;
	private BitmapUtils bitmapUtils;

	public SearchLiveFragmentAdapter(Context context,
			HashMap<String, LiveListData> list) {
		super();
		this.context = context;
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position with no matching key.
		return list.get(position + "");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_serarch_live, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_search_live_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_search_live_title);
			holder.now = (TextView) convertView
					.findViewById(R.id.item_search_live_right_now);
			holder.next = (TextView) convertView
					.findViewById(R.id.item_search_live_next);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_search_live_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// items are keyed by their position as a string
		bitmapUtils.display(holder.image, list.get(position + "").getFileUrl());
		// Appending "" turns a null field into the text "null" instead of throwing.
		holder.title.setText(list.get(position + "").getCallSign() + "");
		holder.now.setText(list.get(position + "").getCurp() + "");
		holder.next.setText(list.get(position + "").getNextp() + "");
		// Progress goes through a string and Integer.parseInt, so any value whose text is not a
		// plain integer, including null, throws NumberFormatException. For example, 40 becomes
		// "40" and then 40.
		holder.progressBar.setProgress(Integer.parseInt(list.get(position + "").getProgress() + ""));

		return convertView;
	}

	private class GridHolder {
		private TextView title;
		private ImageView image;
		private TextView now;
		private TextView next;
		private ProgressBar progressBar;

	}
}
