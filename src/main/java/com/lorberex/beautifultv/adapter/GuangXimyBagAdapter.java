/*
 * Replaces the base getView with its own item_my_bag layout but keeps the inherited getText and
 * bitmapUtils, so absent values show as empty. Each text line is a fixed label followed by its
 * value.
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
 * List adapter for "my bag" (exchanged gifts): cover, name, redeem code, exchange time and status.
 * The redeem code can be selected and copied; the list has no item click.
 */
public class GuangXimyBagAdapter extends GuangXiActivityAdapter {

	public GuangXimyBagAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_bag, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_my_bag_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_my_bag_name);
			holder.code = (TextView) convertView.findViewById(R.id.item_my_bag_code);
			holder.time = (TextView) convertView.findViewById(R.id.item_my_bag_time);
			holder.status = (TextView) convertView.findViewById(R.id.item_my_bag_status);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.image, getText(position, "coverimg"));
		holder.name.setText(getText(position, "name"));
		// With no "code" the label is shown alone, as "兑换码：" with nothing after it; a code of
		// "A1B2" gives "兑换码：A1B2".
		holder.code.setText("兑换码：" + getText(position, "code"));
		holder.time.setText("兑换时间：" + getText(position, "createtime"));
		holder.status.setText("状态：" + getText(position, "status"));
		return convertView;
	}

	/**
	 * A holder of its own: the base holder is private to GuangXiActivityAdapter and has no name,
	 * code or status fields.
	 */
	private class GridHolder {
		ImageView image;
		TextView name;
		TextView code;
		TextView time;
		TextView status;
	}
}
