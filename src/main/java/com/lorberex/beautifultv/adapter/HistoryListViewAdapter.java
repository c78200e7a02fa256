/*
 * Shows the caller's list as is and changes that same list on delete, so the caller sees the
 * removal too. Each bind attaches a fresh delete listener for its position. After a removal the
 * stored string is rebuilt from the whole remaining list and the view is refreshed.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.ladybug.R;

import java.util.List;

/**
 * Search history list: one row per term (newest first) with a delete control. Deleting removes
 * the term from the shared list and rewrites "history" as SearchActivity stores it: comma-joined,
 * oldest first, with a trailing comma. Row clicks are handled by the caller.
 */
public class HistoryListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;
	private SharedPreferences preferences;

	public HistoryListViewAdapter(Context context, List<String> list, SharedPreferences preferences) {
		this.list = list;
		this.preferences = preferences;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_history, null);
			holder = new GridHolder();
			holder.text = (TextView) convertView.findViewById(R.id.item_search_history_text);
			holder.delete = (TextView) convertView.findViewById(R.id.item_search_history_delete);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		// 每次绑定都重设监听，回收的行删除的是当前位置
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove(position);
				// 列表是新的在前，存储是旧的在前
				StringBuilder sb = new StringBuilder();
				// Walks from the end so the oldest term is written first. For example,
				// ["c","b","a"] with "c" deleted leaves ["b","a"] and stores "a,b,"; deleting the
				// last term stores an empty string.
				for (int i = list.size() - 1; i >= 0; i--) {
					sb.append(list.get(i) + ",");
				}
				// commit writes synchronously, so the preference is updated before the list
				// redraws.
				preferences.edit().putString("history", sb.toString()).commit();
				// Needed because the list was changed in place, and the row count comes from
				// list.size().
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class GridHolder {
		TextView text;
		TextView delete;
	}
}
