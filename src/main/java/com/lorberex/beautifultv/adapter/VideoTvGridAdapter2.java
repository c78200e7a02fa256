/*
 * Shows one page of an episode grid, with up to 60 episodes per page. item is the page index, and
 * a cell's absolute episode index is item*60 plus its position. That index is used to read
 * seriesList, and the highlight is checked against the 1-based sequence. A cell is highlighted
 * only when it is the clicked position and its episode number equals sequence. Any other cell is
 * styled by its "status" entry in seriesList, where "1" means already watched. Callers set the
 * page, the click and the sequence through the setters, then have the grid redraw.
 */
package com.lorberex.beautifultv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

import java.util.HashMap;
import java.util.List;

public class VideoTvGridAdapter2 extends BaseAdapter {
	private List<String> array;
	/**
	 * One map per episode across all pages; it must hold at least item*60 + position + 1 entries,
	 * or the lookup below throws IndexOutOfBoundsException.
	 */
	private List<HashMap<String, Object>> seriesList;
	private LayoutInflater mInflater;
	/**
	 * The clicked cell's position within the current page.
	 */
	private int clickItem = 0;
	/**
	 * The page index that offsets every lookup by a multiple of 60.
	 */
	private int item = 0;
	/**
	 * The 1-based number of the chosen episode, kept as text and parsed on each draw.
	 */
	private String sequence="1";
	private Context context;
	private final String TAG="VideoTvGridAdapter2";

	public VideoTvGridAdapter2(Context context, List<String> array, List<HashMap<String, Object>> seriesList) {
		super();
		this.array = array;
		this.context = context;
		this.seriesList = seriesList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_tv_grid_item2, null);
			holder = new GridHolder();
			holder.text = (TextView) convertView.findViewById(R.id.video_tv_grid_item2);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		holder.text.setText(array.get(position));
		// With item 1 and position 4 the episode is 4 + 1 + 60 = 65, so the cell is highlighted
		// only if clickItem is 4 and sequence is "65". Text that is not a number in sequence
		// throws NumberFormatException.
		if (clickItem == position && Integer.parseInt(sequence)==position + 1 + (item) * 60)  {// 选择的集数
			holder.text.setTextColor(Color.parseColor("#ffffff"));
			holder.text.setBackgroundResource(R.drawable.tv_final_grid2_press);
		} else {// 判断集数是否看过
			if (seriesList != null) {
				AppUtils.logUtil(TAG, "--ss---status:"+seriesList.get((item) * 60 + position).get("status"), "1");
			}
			// A null seriesList skips the lookup and draws every unselected cell as unwatched. A
			// null status value throws NullPointerException on the equals call.
			if (seriesList!=null && seriesList.get((item) * 60 + position).get("status").equals("1")) {// 看过
				holder.text.setBackgroundResource(R.drawable.tv_final_grid2_normal);
				holder.text.setTextColor(Color.parseColor("#000000"));
			} else {// 未看
				holder.text.setBackgroundResource(R.drawable.tv_final_grid2_normal_unselect);
				holder.text.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		return convertView;
	}

	private class GridHolder {
		private TextView text;
	}

	/**
	 * Stores a position on the current page, not an absolute episode index.
	 */
	public void setSeclection(int position) {
		clickItem = position;
	}

	/**
	 * Changing the page shifts every seriesList lookup by 60 per page.
	 */
	public void setItem(int item) {
		this.item = item;
	}

	/**
	 * Must be numeric text, since getView parses it on every draw.
	 */
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

}
