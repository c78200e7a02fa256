package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for on-demand search results: poster, name and description.
 * Item clicks are handled by the caller.
 */
public class SearchVideoGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> list;
	private BitmapUtils bitmapUtils;

	public SearchVideoGridAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 取值：缺少的键或 JSON null 显示为空串 */
	private String getText(int position, String key) {
		Object value = list.get(position).get(key);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_grid_cell, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grid_cell_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_grid_cell_title);
			holder.desc = (TextView) convertView.findViewById(R.id.item_grid_cell_desc);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, getText(position, "image"));
		holder.title.setText(getText(position, "title"));
		holder.desc.setText(getText(position, "desc"));
		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title;
		TextView desc;
	}
}
