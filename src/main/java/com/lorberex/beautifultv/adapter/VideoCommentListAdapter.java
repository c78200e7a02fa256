/*
 * Fills comment rows with a name, a time and the text from a list of CommentData, reusing recycled
 * views through a holder kept in each view's tag. getItem returns null and getItemId returns 0 for
 * every position, so callers that need an item must read it from the list they passed in. Items
 * are read only when rows are drawn, so the list reference is kept as given.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.beautifultv.entity.CommentData;
import com.lorberex.ladybug.R;

import java.util.List;

public class VideoCommentListAdapter extends BaseAdapter {

	private Context context;
	private List<CommentData> list;
	private LayoutInflater layoutInflater;
	private TextView zan;

	public VideoCommentListAdapter(Context context, List<CommentData> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed; every position gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ListHolder holder;
		// The holder's lookups run only when a view is first inflated.
		if (converView == null) {
			converView = layoutInflater.inflate(R.layout.item_video_comment, null);
			holder = new ListHolder();
			holder.name = (TextView) converView.findViewById(R.id.item_video_pinglun_name);
			holder.time = (TextView) converView.findViewById(R.id.item_video_pinglun_time);
			holder.text = (TextView) converView.findViewById(R.id.item_video_pinglun_text);
			converView.setTag(holder);
		} else {
			holder = (ListHolder) converView.getTag();
		}
		// Appending "" shows a null field as "null" rather than throwing.
		holder.name.setText(list.get(position).getName() + "");
		holder.time.setText(list.get(position).getTime() + "");
		holder.text.setText(list.get(position).getText() + "");
		return converView;
	}

	private class ListHolder {
		private TextView name;
		private TextView number;
		private TextView time;
		private TextView text;

	}
}
