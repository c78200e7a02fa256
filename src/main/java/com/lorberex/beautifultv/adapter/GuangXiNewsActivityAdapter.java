/*
 * Shows each entry of a list of maps as a single image loaded from its "titleImg" value, and on a
 * tap of that image reads the entry's "id" as an integer and picks what to open. Most ids start a
 * screen with the entry's "id" and "path" as extras, usually with a fixed "title" too. One id
 * opens a web view at a fixed address, several show the same toast, and an id with no matching
 * case does nothing.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorberex.beautifultv.activity.GuangXiChannelMovieActivity;
import com.lorberex.beautifultv.activity.GuangXiMoviesChildActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsBlackOutActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsGiftActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsReportActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class GuangXiNewsActivityAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, build every Intent and show toasts, so it must be able to start
	 * activities.
	 */
	private Context mContext;
	/**
	 * Each map needs "titleImg" and "id", and most click branches also read "path"; a missing key
	 * throws on toString().
	 */
	private List<HashMap<String, Object>> list;
	private BitmapUtils bitmapUtils;

	/**
	 * One BitmapUtils is created per adapter and shared by every row it binds.
	 */
	public GuangXiNewsActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		this.mContext = context;
		this.list = list;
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
		// The position doubles as the id, so ids follow order and not entry identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the view supplied
		// by ListView is null.
		if (convertView == null) {
			// Inflated with no parent; the holder is attached as the tag so later binds can skip
			// the lookup.
			convertView = View.inflate(mContext, R.layout.item_activity_guangxi_news, null);

			holder = new ViewHolder();
			// Only the icon is looked up, since nothing else in the row is bound.
			holder.icon = (ImageView) convertView.findViewById(R.id.item_activity_guangxi_news_icon);
			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}
			// The image and the click listener are bound for this position on every call, so a
			// reused view shows and opens its new entry.
			bitmapUtils.display(holder.icon, list.get(position).get("titleImg").toString());
			
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The id is parsed at click time, so a non-numeric "id" throws
					// NumberFormatException when tapped; for example "77" parses to 77 and reaches
					// the branch that starts GuangXiNewsBlackOutActivity.
					switch (Integer.valueOf(list.get(position).get("id").toString())) {
					// Ids 222206, 222208, 222209 and 74 all open GuangXiNewsReportActivity and
					// differ only in the title extra.
					case 222206:
						//新闻有料到
						Intent intent1 = new Intent(mContext, GuangXiNewsReportActivity.class);
						intent1.putExtra("id", list.get(position).get("id").toString());
						// Values are read from the list when clicked, so they reflect its contents
						// at that moment, not at bind time.
						intent1.putExtra("path", list.get(position).get("path").toString());
						intent1.putExtra("title", "新闻有料到");
						mContext.startActivity(intent1);
						break;
					// Ids 222207 and 222210 open GuangXiChannelMovieActivity with their own
					// titles.
					case 222207:
						//老友一家亲
						Intent intent2 = new Intent(mContext, GuangXiChannelMovieActivity.class);
						intent2.putExtra("id", list.get(position).get("id").toString());
						intent2.putExtra("path", list.get(position).get("path").toString());
						intent2.putExtra("title", "老友一家亲");
						mContext.startActivity(intent2);
						break;
					case 222208:
						//爱hi跑
						Intent intent3 = new Intent(mContext, GuangXiNewsReportActivity.class);
						intent3.putExtra("id", list.get(position).get("id").toString());
						intent3.putExtra("path", list.get(position).get("path").toString());
						intent3.putExtra("title", "爱hi跑");
						mContext.startActivity(intent3);
						break;
					case 222209:
						//自拍女王
						Intent intent4 = new Intent(mContext, GuangXiNewsReportActivity.class);
						intent4.putExtra("id", list.get(position).get("id").toString());
						intent4.putExtra("path", list.get(position).get("path").toString());
						intent4.putExtra("title", "自拍女王");
						mContext.startActivity(intent4);
						break;
					case 222210:
						//看电影
						Intent intent5 = new Intent(mContext, GuangXiChannelMovieActivity.class);
						intent5.putExtra("id", list.get(position).get("id").toString());
						intent5.putExtra("path", list.get(position).get("path").toString());
						intent5.putExtra("title", "看电影");
						mContext.startActivity(intent5);
						break;
					// Id 222211 is the only one that opens GuangXiMoviesChildActivity.
					case 222211:
						//本地演绎
						Intent intent6 = new Intent(mContext, GuangXiMoviesChildActivity.class);
						intent6.putExtra("id", list.get(position).get("id").toString());
						intent6.putExtra("path", list.get(position).get("path").toString());
						intent6.putExtra("title", "本地演绎");
						mContext.startActivity(intent6);
						break;
					case 74:
						//新闻抢鲜报
						Intent intent7 = new Intent(mContext, GuangXiNewsReportActivity.class);
						intent7.putExtra("id", list.get(position).get("id").toString());
						intent7.putExtra("path", list.get(position).get("path").toString());
						intent7.putExtra("title", "新闻抢鲜报");
						mContext.startActivity(intent7);
						break;
					case 76:
						// Ids 76, 78, 79 and 81 open nothing and show the same toast code, 1002.
						ToastUtil.showToast(mContext, 1002, Toast.LENGTH_LONG);
						break;
					
						
					// Ids 77 and 80 pass only "id" and "path", with no title extra.
					case 77:
						Intent intent8 = new Intent(mContext, GuangXiNewsBlackOutActivity.class);
						intent8.putExtra("id", list.get(position).get("id").toString());
						intent8.putExtra("path", list.get(position).get("path").toString());
						mContext.startActivity(intent8);
						break;
					case 78:
						ToastUtil.showToast(mContext, 1002, Toast.LENGTH_LONG);
						break;
					case 79:
						ToastUtil.showToast(mContext, 1002, Toast.LENGTH_LONG);
						break;
					// The map's "path" is not read here; the web view gets a fixed url and the
					// "isActive" flag set to true.
					case 75:
						//摇摇乐
						Intent intent9 = new Intent(mContext, WebViewActivity.class);
						intent9.putExtra("isActive", true);
						intent9.putExtra("url", "http://wap.sample-tv.example/gxactivity/shakeStart_start.do");
						mContext.startActivity(intent9);
						break;
					case 80:
						Intent intent10 = new Intent(mContext, GuangXiNewsGiftActivity.class);
						intent10.putExtra("id", list.get(position).get("id").toString());
						intent10.putExtra("path", list.get(position).get("path").toString());
						mContext.startActivity(intent10);
						break;
					
					case 81:
						ToastUtil.showToast(mContext, 1002, Toast.LENGTH_LONG);
						break;

					// Any id not listed leaves the tap without effect.
					default:
						break;
					}

				}
			});

		return convertView;
	}

	/**
	 * Holds just the icon, matching the single view the row binds.
	 */
	public class ViewHolder {
		ImageView icon;
	}
}
