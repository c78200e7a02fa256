/*
 * Shows one column's items as a pull-to-refresh grid. getData empties the grid, requests one page
 * of the list for the column id and page number, parses the JSON array into maps, and then either
 * fills the grid or swaps it for the no-data layout. The column id has to be given through setId
 * before the view is created, since onCreateView starts the first load. A pull from the top and
 * the refresh button both reset pageNo to 1 and call getData again; tapping a cell opens that
 * item's page, image and title in WebViewActivity.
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

import com.lorberex.beautifultv.activity.WebViewActivity;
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

public class GuangXiMovieFragmentOther extends Fragment {

	private final static String TAG = "GuangXiMovieFragmentOther";

	private String id = ""; // 栏目id

	private PullToRefreshGridView videoGridView;// 视频
	private ChannelOtherGridAdapter adapter;
	private List<HashMap<String, Object>> list;

	/**
	 * Page number sent with each request; set back to 1 by a header pull and by the refresh
	 * button, and raised by one on any other pull.
	 */
	private int pageNo = 1;

	private LinearLayout nodataLayout; // 无数据 layout
	private Button refreshBtn; // 刷新按钮

	private static final String VARIETY = "1001";// 综艺(栏目分类Id)
	private static final String TV = "1002";// 电视剧(栏目分类Id)
	private static final String MOVIE = "1003";// 电影(栏目分类Id)

	private MyApplication application;

	public GuangXiMovieFragmentOther() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_channel_other,
				container, false);
		videoGridView = (PullToRefreshGridView) view
				.findViewById(R.id.channel_other_gridview);
		// Only pulling down from the top is enabled, which is the header case handled by the
		// refresh listener.
		videoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new ChannelOtherGridAdapter(getActivity(), list);
		videoGridView.setAdapter(adapter);

		nodataLayout = (LinearLayout) view
				.findViewById(R.id.channel_other_nodata_info_layout);
		refreshBtn = (Button) view.findViewById(R.id.channel_other_refersh_btn);

		getData();

		listener();

		return view;
	}

	private void getData() {
		// The grid is emptied before the request goes out, so it stays empty while loading and
		// after a failed request; each call shows only the page just fetched, never several pages
		// appended.
		list.clear();
		adapter.notifyDataSetChanged();
		application = (MyApplication) getActivity().getApplication();
		String base = application.getNewsCms();
		HttpUtils http = new HttpUtils();
		String url = base
				+ Constant.getNewsList(System.currentTimeMillis(), id,
						String.valueOf(pageNo), getActivity(),"");
		AppUtils.logUtil(TAG, "列表数据 ========== " + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// A body that is not a JSON array throws at once and leaves the list empty,
					// which then brings up the no-data layout.
					JSONArray array = new JSONArray(arg0.result);
					AppUtils.logUtil(TAG, " ========== " + array.length(), "1");
					for (int i = 0; i < array.length(); i++) {
						// JSONObject.get throws when a key is absent, so one row lacking any of
						// the five fields ends the loop and keeps only the rows parsed before it.
						JSONObject object = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The server fields are stored under the keys read elsewhere; fileUrl, title
						// and image are read back in the item click handler.
						map.put("id", object.get("id"));
						map.put("title", object.get("title"));
						map.put("desc", object.get("description"));
						map.put("image", object.get("typeImg"));
						map.put("fileUrl", object.get("htmPath"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 判断list的长度是否 为 0
				if (list.size() == 0) {
					// 显示 无数据的 layout
					nodataLayout.setVisibility(View.VISIBLE);
					videoGridView.setVisibility(View.GONE);
				} else {
					// 否则 GridView 显示数据
					nodataLayout.setVisibility(View.GONE);
					videoGridView.setVisibility(View.VISIBLE);
				}

				adapter.notifyDataSetChanged();

				// Stops the pull spinner whether or not the response held any rows.
				videoGridView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				// 没有联网时 显示无数据 layout
				nodataLayout.setVisibility(View.VISIBLE);
				// The list was already cleared in getData, so the hidden grid holds no rows from
				// an earlier load.
				videoGridView.setVisibility(View.GONE);
				videoGridView.onRefreshComplete();
			}
		});
	}

	private void listener() {
		// GridView Item 点击事件
		videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// position indexes list directly, because the grid's adapter was built over this
				// same list.
				intent.putExtra("url", list.get(position).get("fileUrl")
						.toString());
				intent.putExtra("imageUrl", list.get(position).get("image")
						.toString());
				intent.putExtra("title", list.get(position).get("title")
						.toString());
				startActivity(intent);
			}
		});

		// 下拉刷新
		videoGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> arg0) {
						// isHeaderShown is true for a pull from the top: on page 3, for example, a
						// pull down sets pageNo to 1 and reloads the first page.
						if (arg0.isHeaderShown()) {
							pageNo = 1;
							getData();
						} else {
							pageNo += 1;
							getData();
						}
					}
				});

		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageNo = 1;
				getData();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	/**
	 * Must be called before onCreateView; otherwise the first request goes out with an empty
	 * column id.
	 */
	public void setId(String id) {
		this.id = id;
	}

}
