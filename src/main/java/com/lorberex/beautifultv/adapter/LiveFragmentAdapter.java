package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

/**
 * Adapter over a map whose keys are row positions written as strings, "0" to "n-1".
 */
public class LiveFragmentAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private HashMap<String, LiveListData> list;
	private BitmapUtils bitmapUtils;
	
	public LiveFragmentAdapter(Context context,HashMap<String,LiveListData> list){
		this.context = context;
		this.list=list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//xUtils
		bitmapUtils = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		// The count is the map size, so keys must run without gaps from "0". With a gap, the
		// lookup for the last position returns null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// entries are keyed by the position as a string
		return list.get(position+"");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls to findViewById() on each row.
		GridHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the view supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fragment_live, null);
			holder = new GridHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_fragment_live_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_fragment_live_title);
			holder.now = (TextView) convertView.findViewById(R.id.item_fragment_live_right_now);
			holder.next = (TextView) convertView.findViewById(R.id.item_fragment_live_next);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_fragment_live_progressbar);
			
			// Bind the data efficiently with the holder.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (GridHolder) convertView.getTag();
		}
		// xUtil
		bitmapUtils.display(holder.image, list.get(position+"").getFileUrl());
		// Appending "" turns a null field into the text "null" instead of throwing.
		holder.title.setText(list.get(position+"").getCallSign()+"");
		holder.now.setText(list.get(position+"").getCurp()+"");
		holder.next.setText(list.get(position+"").getNextp()+"");
		// The progress value goes through string concatenation and parseInt, so it must print as a
		// plain integer. For example, 42 becomes "42" and then 42, while "42.5" or null throws
		// NumberFormatException.
		holder.progressBar.setProgress(Integer.parseInt(""+list.get(position+"").getProgress()));
		
		String TAG = "LiveFragmentAdapter";
		AppUtils.logUtil(TAG,"title" +holder.title+  "url: "+list.get(position+"").getFileUrl(),"1");
		return convertView;
	}

	private class GridHolder {
		ImageView image;
		TextView title;
		TextView now;
		TextView next;
		ProgressBar progressBar;
	}
}
