/*
 * Adapts a list of MyCenterData into rows that show a state label, a title, an image and a
 * formatted time. The label is worked out from the current clock against each item's start and end
 * times. Each getView call also writes into two maps keyed by row position. programStateMap
 * records the label last shown for that position. deleteMaps holds the positions whose check box
 * is ticked while setIsShowCheck has turned the boxes on. Callers read both maps through their
 * getters and empty the selection with clearDeteleMaps. Keys are positions, not items, so they
 * follow the row index rather than the data.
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

import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyCenterAppointmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<MyCenterData> list;
	private BitmapUtils bitmapUtils;
	private Boolean isShowCheck = false;
	/**
	 * Positions of ticked rows; the value stored is always "yes", so only the presence of a key
	 * carries meaning.
	 */
	private HashMap<Integer, String> deleteMaps;
	/**
	 * Label per position, filled only when a row is drawn, so a position that was never drawn has
	 * no entry.
	 */
	private HashMap<Integer, String> programStateMap;

	public MyCenterAppointmentAdapter(Context context, List<MyCenterData> list) {
		super();
		this.context = context;
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
		deleteMaps = new HashMap<Integer, String>();
		programStateMap = new HashMap<Integer, String>();
	}

	/**
	 * Only empties the map; boxes already on screen keep their tick until the list redraws its
	 * rows.
	 */
	public void clearDeteleMaps() {
		this.deleteMaps.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Hands out the live map rather than a copy, so a caller's edits change which boxes getView
	 * ticks.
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
	 * Takes effect only for rows drawn afterwards; the list must redraw for visible rows to show
	 * or hide their boxes.
	 */
	public void setIsShowCheck(Boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
	}

	public HashMap<Integer, String> getProgramStateMap() {
		return programStateMap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// A recycled row keeps its GridHolder in the view tag, so the findViewById lookups run
		// once per inflated view.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_my_center_appointment, null);
			holder = new GridHolder();
			holder.start = (TextView) convertView
					.findViewById(R.id.item_my_center_appointment_start);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_my_center_appointment_check_box);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_my_center_appointment_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_my_center_appointment_title);
			holder.type = (TextView) convertView
					.findViewById(R.id.item_my_center_appointment_back_look);

			holder.curName = (TextView) convertView
					.findViewById(R.id.item_my_center_appointment_cur);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// startTime and endTime are strings of epoch milliseconds read with Long.valueOf, and a
		// non-numeric value throws NumberFormatException. For example, with start 1000 and end
		// 2000, a clock of 1500 gives the live label, 2500 gives replay and 500 gives not started.
		// A clock exactly equal to start or end matches no branch, so that row keeps a recycled
		// view's old text and its old map entry.
		if (System.currentTimeMillis() > Long.valueOf(list.get(position).startTime)
				&& System.currentTimeMillis() < Long.valueOf(list.get(position).endTime)) {// 直播中
			holder.start.setText("直播中");
			programStateMap.put(position, "直播中");
		} else if (System.currentTimeMillis() > Long.valueOf(list.get(position).endTime)) {// 回看
			holder.start.setText("回看");
			programStateMap.put(position, "回看");
		} else if (System.currentTimeMillis() < Long.valueOf(list.get(position).startTime)) {// 未开始
			holder.start.setText("未开始");
			programStateMap.put(position, "未开始");
		}

		// BitmapUtils sets the image on the view once it is loaded, so the row is returned before
		// the picture appears.
		bitmapUtils.display(holder.icon, list.get(position).img);
		holder.title.setText(list.get(position).title);
		
		String strDate =list.get(position).time;
		// The time string must be twelve digits for year, month, day, hour and minute, which is
		// re-printed with dashes, a space and a colon.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");   //转换前的格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //转换后的格式  
		Date date = null;

		// If parsing fails, date stays null and the label is set blank, so a recycled row never
		// shows the previous item's time.
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}	              
		holder.curName.setText(date != null ? formatter.format(date) : "");

		if (isShowCheck) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The recycled view's listener for its previous row is cleared first, so the box shows this
		// position's state from deleteMaps without touching the earlier position.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(deleteMaps.containsKey(position));
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// position is captured as final, so each listener edits the key of the
							// row it was bound for.
							deleteMaps.put(position, "yes");
						} else {
							deleteMaps.remove(position);
						}
					}
				});

		return convertView;
	}

	private class GridHolder {
		private TextView title;
		private TextView curName;
		private TextView start;
		private TextView type;
		private ImageView icon;
		private CheckBox checkBox;
	}
}
