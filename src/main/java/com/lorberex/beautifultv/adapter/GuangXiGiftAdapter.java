package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.beautifultv.ui.GiftDialog;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter over product maps; each cell shows stock and price and opens a GiftDialog when its
 * exchange button is tapped.
 */
public class GuangXiGiftAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> list;
	private BitmapUtils bitmapUtils;
	private String key32;
	
	public GuangXiGiftAdapter(Context context,List<HashMap<String, Object>> list){
		this.context = context;
		this.list = list;
		this.context = context;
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
			convertView = mInflater.inflate(R.layout.item_guangxi_gift, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.gift_image);
			holder.title = (TextView) convertView.findViewById(R.id.gift_titletext);
			holder.bagNum = (TextView) convertView.findViewById(R.id.gift_bagNum);
			holder.exchange = (TextView) convertView.findViewById(R.id.gift_exchange);
			holder.gold = (TextView) convertView.findViewById(R.id.gift_icon_text);

			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (GridHolder) convertView.getTag();
		}
		// Each row map needs non-null coverimg, name, saleprice, stockcount and productid, because
		// toString() is called on each value directly.
		String image = list.get(position).get("coverimg").toString();
		final String title = list.get(position).get("name").toString();
		final String gold = list.get(position).get("saleprice").toString();
		final String stockcount = list.get(position).get("stockcount").toString();
		final String productid = list.get(position).get("productid").toString();
		
		bitmapUtils.display(holder.image, image);
		holder.title.setText(title);
		holder.gold.setText("需要金币："+gold);
		// Only the exact string "0" counts as sold out; any other text, including "00", keeps the
		// exchange button style.
		if (stockcount.equals("0")) {
			 holder.exchange.setBackgroundResource(R.drawable.gift_done);
		} else {
			holder.exchange.setBackgroundResource(R.drawable.gift_want_exchange);
		}
		holder.bagNum.setText("库存："+stockcount);
		// The listener is set again on every bind, so a recycled cell captures this row's values,
		// not those of the row it showed before.
		holder.exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The key is read at click time, so a login after the list was drawn counts
				// without a rebind. An empty or missing user_key leads to dialog 4 before stock is
				// checked.
				SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE); // 私有数据
				key32 = sharedPreferences.getString("user_key", "");
				if (key32.equals("")) {
					new GiftDialog(context).showDialog(4);
				} else if (stockcount.equals("0")) {
					new GiftDialog(context).showDialog(5);
				} else {
					// These fields are static and shared by all GiftDialog instances, so they are
					// set immediately before showDialog(2).
					GiftDialog.title = title;
					GiftDialog.gold = gold;
					GiftDialog.productid = productid;
					new GiftDialog(context).showDialog(2);
				}
				
			}
		});
		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title,gold;
		TextView bagNum;
		TextView exchange;
	}
}
