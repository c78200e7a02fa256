/*
 * Builds rows for uploaded videos, each showing an image, a name, a review or upload state, a
 * progress bar and a date header. A new view is inflated on every call, so nothing from an earlier
 * row carries over. The header shows only on the first row of each run of equal upload dates,
 * which groups rows correctly only when the list is ordered by date. Ticks on the optional check
 * boxes are kept in deleteMaps by position. Callers read that map through getDeleteMaps, clear it
 * with clearDeteleMaps and toggle the boxes with setIsShowCheck.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorberex.beautifultv.entity.UploadListData;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UploadAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<UploadListData> list;
	private BitmapUtils bitmapUtils;
	private Boolean isShowCheck = false;
	/**
	 * Positions of ticked rows with the value "yes"; only the keys are read.
	 */
	private HashMap<Integer, String> deleteMaps;

	public UploadAdapter(Context context, List<UploadListData> list) {
		super();
		this.context = context;
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
		deleteMaps = new HashMap<Integer, String>();
	}

	public void clearDeteleMaps() {
		this.deleteMaps.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public HashMap<Integer, String> getDeleteMaps() {
		// The live map the listeners write to, not a copy.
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
		this.isShowCheck = isShowCheck;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// convertView is replaced by a fresh inflate each time, so every row starts from the
		// layout's defaults and no state is left from another item.
		convertView = mInflater.inflate(R.layout.item_upload, null);
		holder = new GridHolder();
		holder.time = (TextView) convertView
				.findViewById(R.id.item_upload_time);
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.item_upload_check_box);
		holder.icon = (ImageView) convertView
				.findViewById(R.id.item_upload_icon);
		holder.title = (TextView) convertView
				.findViewById(R.id.item_upload_title);
		holder.type = (TextView) convertView
				.findViewById(R.id.item_upload_back_look);

		holder.curName = (TextView) convertView
				.findViewById(R.id.item_upload_cur);
		holder.bar = (ProgressBar) convertView.findViewById(R.id.item_upload_pb);
		convertView.setTag(holder);

		// An empty image path falls back to the default drawable as a background instead of asking
		// BitmapUtils to load it.
		if (!list.get(position).getVideoImage().equals("")) {
			bitmapUtils.display(holder.icon,list.get(position).getVideoImage());
		} else {
			holder.icon.setBackgroundResource(R.drawable.icon_default);
		}
		holder.title.setText(list.get(position).getVideoName());
		
		// Status codes map to labels: "0" not passed, "1" passed, "2" awaiting review, "3" under
		// review and "4" uploading. Any other code leaves the label as the layout set it.
		if (list.get(position).getVideoStatus().equals("0")) {
			holder.curName.setText("未通过");
		}else if (list.get(position).getVideoStatus().equals("1")) {
			holder.curName.setText("通过");
		}else if (list.get(position).getVideoStatus().equals("2")) {
			holder.curName.setText("待审核");
		}else if (list.get(position).getVideoStatus().equals("3")) {
			holder.curName.setText("审核中");
		}else if (list.get(position).getVideoStatus().equals("4")) {
			// With progress 45 the label reads the uploading text followed by "45%". For code "4"
			// the image is the item's own bitmap, which replaces whatever the lines above set.
			holder.curName.setText("上传中"+list.get(position).getProgress()+"%");
			holder.icon.setImageBitmap(list.get(position).getBitmap());
			holder.bar.setVisibility(View.VISIBLE);
		}
		
		holder.bar.setProgress(list.get(position).getProgress());
		// The bar is hidden at 0 or 100 even after code "4" showed it, so an upload at 100 shows
		// its label but no bar.
		if (list.get(position).getProgress()==100 ||list.get(position).getProgress()==0) {
			holder.bar.setVisibility(View.GONE);
		}
		
		// The upload time is compared as text against today's date in yyyy-MM-dd form, so it only
		// matches the today label when stored in that exact form.
		SimpleDateFormat sb = new SimpleDateFormat("yyyy-MM-dd");
		String date = sb.format(new Date());
		if (list.get(position).getUploadTime().equals(date)) {
			holder.time.setText("今天");
		}else {
			holder.time.setText(list.get(position).getUploadTime());
		}
		
		// The header is made visible first and then hidden when the previous row has the same
		// date. With dates A, A, B, headers appear on rows 0 and 2.
		holder.time.setVisibility(View.VISIBLE);
		if (position>0) {
			if (list.get(position).getUploadTime().equals(list.get(position-1).getUploadTime())) {
				holder.time.setVisibility(View.GONE);
			}
		}

		if (isShowCheck) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The view is new, so no listener is attached yet and this does not touch deleteMaps. The
		// box shows whether its position is in deleteMaps, so a redrawn row keeps its check.
		holder.checkBox.setChecked(deleteMaps.containsKey(position));
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The final position is captured, so each box edits only its own row's
							// key.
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
		private TextView time;
		private TextView type;
		private ImageView icon;
		private CheckBox checkBox;
		private ProgressBar bar;
	}
}
