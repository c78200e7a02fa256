/*
 * Shows a grid of strings with one highlighted position, which starts at 0. getView draws the
 * highlighted cell with its own background and orange text, and every other cell with a
 * transparent background and grey text. setSeclection moves the highlight, but visible cells
 * change only when the grid redraws them.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.ladybug.R;

import java.util.List;

public class VideoTvGridAdapter1 extends BaseAdapter {
	private List<String> array;
	private LayoutInflater mInflater;
	/**
	 * The highlighted position; no check ties it to the list size, so a value outside the range
	 * highlights nothing.
	 */
	private int clickItem = 0;
	private Context context;

	public VideoTvGridAdapter1(Context context, List<String> array) {
		super();
		this.array = array;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_tv_grid_item1, null);
			holder = new GridHolder();
			holder.text = (TextView) convertView.findViewById(R.id.video_tv_grid_item1);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		holder.text.setText(array.get(position));
		// Both branches set the background and colour, so a recycled cell never keeps the previous
		// cell's styling.
		if (clickItem == position) {
			holder.text.setBackgroundResource(R.drawable.tv_final_grid1_bg);
			holder.text.setTextColor(Color.parseColor("#f17132"));
		} else {
			holder.text.setBackgroundResource(R.drawable.tv_final_touming);
			holder.text.setTextColor(Color.parseColor("#a9a9a9"));
		}
		return convertView;
	}

	private class GridHolder {
		private TextView text;
	}

	/**
	 * Only stores the position; the caller must trigger a redraw for the change to show.
	 */
	public void setSeclection(int position) {
		clickItem = position;
	}

}
