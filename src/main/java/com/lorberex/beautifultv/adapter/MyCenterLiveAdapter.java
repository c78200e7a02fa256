/*
 * Adapts a list of LiveListData into rows that show a channel image, a call sign, the current and
 * next programme text, and an optional check box. Ticks are kept in deleteMaps by row position,
 * where getView reads them back when it binds a row and each box's listener writes them. Callers
 * show or hide the boxes with setIsShowCheck, read the selection through getDeleteMaps and reset
 * it with clearDeteleMaps.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class MyCenterLiveAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<LiveListData> list;
	private BitmapUtils bitmapUtils;
	private Boolean isShowCheck = false;
	/**
	 * Positions of ticked rows; only the key matters, since the value is always "yes".
	 */
	private HashMap<Integer, String> deleteMaps;

	public MyCenterLiveAdapter(Context context, List<LiveListData> list) {
		super();
		this.context = context;
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
		deleteMaps = new HashMap<Integer, String>();

	}

	/**
	 * Clears the selection only; visible boxes stay ticked until the rows are redrawn.
	 */
	public void clearDeteleMaps() {
		this.deleteMaps.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the same map the listeners write to, so changes made by a caller are seen by
	 * getView.
	 */
	public HashMap<Integer, String> getDeleteMaps() {
		return deleteMaps;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Boolean getIsShowCheck() {
		return isShowCheck;
	}

	public void setIsShowCheck(Boolean isShowCheck) {
		// Affects only rows drawn from now on, so the list needs a redraw to update boxes already
		// visible.
		this.isShowCheck = isShowCheck;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// Recycled rows reuse the holder stored in their tag instead of looking the views up
		// again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_center, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_my_center_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_my_center_title);
			holder.progress = (TextView) convertView
					.findViewById(R.id.item_my_center_progress);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_my_center_type);
			holder.next = (TextView) convertView
					.findViewById(R.id.item_my_center_next);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_my_center_check_box);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, list.get(position).getFileUrl());
		holder.title.setText(list.get(position).getCallSign());
		holder.progress.setText(list.get(position).getCurp());
		// The type view is hidden on every row, whatever the item holds.
		holder.type.setVisibility(View.GONE);
		holder.next.setText(list.get(position).getNextp());

		if (isShowCheck) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The previous row's listener is cleared first, so a recycled box shows this position's
		// state from deleteMaps without removing the earlier position.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(deleteMaps.containsKey(position));
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Keyed by the captured final position, so a later redraw of that
							// index restores the tick.
							deleteMaps.put(position, "yes");
						} else {
							deleteMaps.remove(position);
						}
					}
				});

		return convertView;
	}

	private class GridHolder {
		private ImageView image;
		private TextView title;
		private TextView progress;
		private TextView type;
		private TextView next;
		private CheckBox checkBox;
	}
}
