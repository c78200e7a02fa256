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

import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for center entries, with optional checkboxes that collect positions for deletion.
 */
public class MyCenterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<MyCenterData> list;
	private BitmapUtils bitmapUtils;
	private Boolean isShowCheck = false;
	/**
	 * Keys are list positions and values are always "yes". They match rows only while the list
	 * order is unchanged.
	 */
	private HashMap<Integer, String> deleteMaps;

	public MyCenterAdapter(Context context, List<MyCenterData> list) {
		this.context = context;
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
		deleteMaps = new HashMap<Integer, String>();
	}
	public void clearDeteleMaps() {
		deleteMaps.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the adapter's own map, so changes by the caller affect later checkbox handling.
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

	/**
	 * Only stores the flag. Checkbox visibility changes when rows are next bound in getView.
	 */
	public void setIsShowCheck(Boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls to findViewById() on each row.
		GridHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the view supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_center, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_my_center_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_my_center_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_my_center_time);
			holder.progress = (TextView) convertView
					.findViewById(R.id.item_my_center_progress);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_my_center_type);
			holder.checkBox = (CheckBox) convertView 
					.findViewById(R.id.item_my_center_check_box);

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, list.get(position).img);
		holder.title.setText(list.get(position).title);
		holder.time.setText(list.get(position).time);
		// only the first entry of a run with the same time shows it
		holder.time.setVisibility(View.VISIBLE);
		// The VISIBLE reset above is needed because a recycled row may have been hidden. Times
		// "A","A","B" show at positions 0 and 2 only. The list must be ordered by time for this
		// grouping, and time must be non-null.
		if (position > 0) {
			if (list.get(position).time
					.equals(list.get(position - 1).time)) {
				holder.time.setVisibility(View.GONE);
			}
		}

		holder.progress.setText(list.get(position).progress);
		// Only type "1000" gets the first label; every other value gets the second. A null type
		// throws.
		if (list.get(position).type.equals("1000")) {
			holder.type.setText("直播");
		} else {
			holder.type.setText("点播");
		}
		if (isShowCheck) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The previous bind's listener is cleared first, so restoring this position's state from
		// deleteMaps on a recycled row leaves the earlier position's selection alone.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(deleteMaps.containsKey(position));
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The key is the position captured when this row was bound.
							deleteMaps.put(position, "yes");
						} else {
							deleteMaps.remove(position);
						}

					}
				});

		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title;
		TextView time;
		TextView progress;
		TextView type;
		CheckBox checkBox;
	}
}
