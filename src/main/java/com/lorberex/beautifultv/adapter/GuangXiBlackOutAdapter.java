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
 * List adapter for the GuangXi black-out (报料) news rows: image, title, description and date (sortDate).
 * Item clicks are handled by the caller.
 */
public class GuangXiBlackOutAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> list;
	private BitmapUtils bitmapUtils;

	public GuangXiBlackOutAdapter(Context context, List<HashMap<String, Object>> list) {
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
			convertView = mInflater.inflate(R.layout.item_news_row, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_news_row_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_news_row_title);
			holder.desc = (TextView) convertView.findViewById(R.id.item_news_row_desc);
			holder.time = (TextView) convertView.findViewById(R.id.item_news_row_time);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, getText(position, "image"));
		holder.title.setText(getText(position, "title"));
		holder.desc.setText(getText(position, "desc"));
		String time = getText(position, "time");
		holder.time.setText(time);
		holder.time.setVisibility(time.equals("") ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title;
		TextView desc;
		TextView time;
	}
}
