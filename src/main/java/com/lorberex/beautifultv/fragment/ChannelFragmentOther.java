/*
 * Lists the videos of one category (set with setId) in a grid that can be pulled from both ends.
 * Pulling the header reloads page 1, pulling the footer loads the next page, and the no-data
 * button also returns to page 1. getData, the refresh listener and the button all share pageNo and
 * list. Each response clears or extends the list, then showList toggles the empty view and ends
 * the refresh animation. A tap opens the variety, TV-series or movie detail screen, chosen by the
 * item's basecategory.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorberex.beautifultv.activity.VideoMovieFinalActivity;
import com.lorberex.beautifultv.activity.VideoTVFinalActivity;
import com.lorberex.beautifultv.activity.VideoVarietyFinalActivity;
import com.lorberex.beautifultv.adapter.ChannelOtherGridAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChannelActivity 的其他页：分类（setId）下的视频，CMS /programInterface_searchByCategory.do，
 * 下拉重新加载，上拉加载下一页；点击按 basecategory 进入综艺、电视剧或电影页。
 */
public class ChannelFragmentOther extends Fragment {

	private final static String TAG = "ChannelFragmentOther";
	/**
	 * Each page asks for a range of 20 items.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Must be set before onCreateView, because the first request is made there.
	 */
	private String id = ""; // 分类id

	private PullToRefreshGridView videoGridView;
	private ChannelOtherGridAdapter adapter;
	private List<HashMap<String, Object>> list;

	/**
	 * 1-based page number of the last request. The refresh listener moves it and getData reads it.
	 */
	private int pageNo = 1;

	private LinearLayout nodataLayout; // 无数据 layout
	private Button refreshBtn; // 刷新按钮

	/**
	 * basecategory codes used to pick the detail screen. Any other value opens the movie screen.
	 */
	private static final String VARIETY = "1001";// 综艺
	private static final String TV = "1002";// 电视剧

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel_other, container, false);
		videoGridView = (PullToRefreshGridView) view.findViewById(R.id.channel_other_gridview);
		videoGridView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new ChannelOtherGridAdapter(getActivity(), list);
		videoGridView.setAdapter(adapter);
		nodataLayout = (LinearLayout) view.findViewById(R.id.channel_other_nodata_info_layout);
		refreshBtn = (Button) view.findViewById(R.id.channel_other_refersh_btn);
		// Reset because onCreateView can run again on the same instance, and a rebuilt view must
		// start from the first page.
		pageNo = 1;
		getData();
		listener();
		return view;
	}

	/** 第 pageNo 页：第 1 页替换列表，之后的页追加在后面 */
	private void getData() {
		// Copied into a final local, so the callback knows whether its response replaces or
		// extends the list even if pageNo changes before it arrives.
		final int page = pageNo;
		// The range is derived from the page. For page 3, start is (3-1)*20 = 40 and end is 3*20 =
		// 60, both sent as strings.
		String url = MyApplication.getInstance().getCmsUrl()
				+ Constant.getVideoListByType(System.currentTimeMillis(), id, String.valueOf((page - 1) * PAGE_SIZE),
						String.valueOf(page * PAGE_SIZE), getActivity(), "");
		AppUtils.logUtil(TAG, "列表数据 ========== " + url, "1");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Only page 1 clears the list; later pages append to it.
				if (page == 1) {
					list.clear();
				}
				try {
					JSONArray array = new JSONArray(arg0.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// get throws if any of these keys is missing, which ends parsing. The
						// items already added stay in the list.
						map.put("id", object.get("primaryid"));
						map.put("title", object.get("name"));
						map.put("desc", object.get("description"));
						// The same file URL is stored under both "image" and "fileUrl".
						map.put("image", object.get("fileurl"));
						map.put("fileUrl", object.get("fileurl"));
						map.put("basecategory", object.get("basecategory"));
						map.put("seriesflag", object.get("seriesflag"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showList();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// showList also runs on failure, so the pull indicator stops and the empty view is
				// shown if nothing is loaded yet.
				showList();
			}
		});
	}

	/**
	 * Shows the no-data layout, which holds the refresh button, only when the list is empty. The
	 * adapter is notified either way, and the grid's refresh state always ends here.
	 */
	private void showList() {
		if (list.size() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			videoGridView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			videoGridView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		videoGridView.onRefreshComplete();
	}

	private void listener() {
		videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				HashMap<String, Object> item = list.get(position);
				// Every map holds all these keys because parsing used get, so toString here cannot
				// meet a missing value.
				String category = item.get("basecategory").toString();
				Intent intent;
				if (category.equals(VARIETY)) {
					intent = new Intent(getActivity(), VideoVarietyFinalActivity.class);
				} else if (category.equals(TV)) {
					intent = new Intent(getActivity(), VideoTVFinalActivity.class);
				} else {
					intent = new Intent(getActivity(), VideoMovieFinalActivity.class);
				}
				intent.putExtra("id", item.get("id").toString());
				intent.putExtra("img", item.get("image").toString());
				intent.putExtra("title", item.get("title").toString());
				intent.putExtra("seriesflag", item.get("seriesflag").toString());
				startActivity(intent);
			}
		});

		videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> arg0) {
				// Decides the direction of the pull: the header starts over at page 1, the footer
				// asks for the next page.
				if (arg0.isHeaderShown()) {
					pageNo = 1;
				} else {
					pageNo += 1;
				}
				getData();
			}
		});

		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button always reloads from the first page, replacing whatever the list
				// holds.
				pageNo = 1;
				getData();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Changing the id after the view exists takes effect only on the next getData call.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
