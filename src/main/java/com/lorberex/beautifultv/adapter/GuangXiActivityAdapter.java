/*
 * One getView serves both layouts: the grid flag picks item_grid_cell or item_news_row and the
 * matching view ids, and imageKey picks which key holds the image address. All text goes through
 * getText, so missing or JSON-null values show as empty strings, not "null". Subclasses either
 * pass their mode to the protected constructor or override getView and reuse mInflater,
 * bitmapUtils and getText.
 */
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
 * List adapter for the GuangXi activity news rows: image, title, description and date (sortDate; hidden when
 * the row has none). Also the base of the other news-row and grid-cell adapters. Item clicks are handled by the caller.
 */
public class GuangXiActivityAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	/**
	 * The caller's list is kept, not copied, so changes to it appear after notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> list;
	protected BitmapUtils bitmapUtils;
	private boolean grid;
	private String imageKey;

	public GuangXiActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		this(context, list, false, "image");
	}

	/** grid 为 true 时用网格单元 item_grid_cell（没有时间）；imageKey 是图片地址的键 */
	protected GuangXiActivityAdapter(Context context, List<HashMap<String, Object>> list, boolean grid, String imageKey) {
		this.list = list;
		this.grid = grid;
		this.imageKey = imageKey;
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
	protected String getText(int position, String key) {
		Object value = list.get(position).get(key);
		// JSONObject.NULL is a single shared instance, so the identity test catches it; other
		// values use toString, so an Integer 3 shows as "3".
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(grid ? R.layout.item_grid_cell : R.layout.item_news_row, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(grid ? R.id.item_grid_cell_icon : R.id.item_news_row_icon);
			holder.title = (TextView) convertView.findViewById(grid ? R.id.item_grid_cell_title : R.id.item_news_row_title);
			holder.desc = (TextView) convertView.findViewById(grid ? R.id.item_grid_cell_desc : R.id.item_news_row_desc);
			// Looked up by the row id in both modes; in a grid cell it can be null, which the
			// check below handles.
			holder.time = (TextView) convertView.findViewById(R.id.item_news_row_time);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, getText(position, imageKey));
		holder.title.setText(getText(position, "title"));
		holder.desc.setText(getText(position, "desc"));
		if (holder.time != null) { // 网格单元没有时间
			// The date is read under "time"; an empty value hides the line, so rows without a date
			// leave no blank gap.
			String time = getText(position, "time");
			holder.time.setText(time);
			holder.time.setVisibility(time.equals("") ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title;
		TextView desc;
		TextView time;
	}
}
