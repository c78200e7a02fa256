/*
 * Shows a pull-to-refresh grid of live entries for one channel, loaded over HTTP, and opens a
 * detail screen when an entry is tapped. onCreateView builds the views, the shared map and the
 * adapter, then calls getData. getData builds the request URL from the CMS base, the current time
 * and the channel id. On success it refills the map and shows either the grid or the no-data
 * panel. The channel id should be set through setCurid before onCreateView runs, because getData
 * reads it there.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.adapter.LiveFragmentAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.beautifultv.entity.RadioData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveFragmentOther extends Fragment {

	private PullToRefreshGridView liveGridView;
	private LiveFragmentAdapter liveFragmentAdapter;
	/**
	 * Same instance the adapter was built with, so it is refilled in place and never reassigned;
	 * item clicks look entries up by the clicked position as a string, e.g. position 3 reads key
	 * "3".
	 */
	private HashMap<String, LiveListData> listMaps;
	/**
	 * Static, so shared by every instance; each onCreateView replaces it with a new empty list.
	 */
	public static List<RadioData> urlList;
	private String id; // id:代表频道
	private String url;
	private LinearLayout nodataLayout;
	private Button refreshBtn;
	private DBAdapter dbAdepter;
	private MyApplication application;
	private String baseUrl = "";
	private final String TAG = "LiveFragmentOther";;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_live_other, container,
				false);
		liveGridView = (PullToRefreshGridView) v
				.findViewById(R.id.live_other_gridview);
		// Enables pulling from both the top and the bottom; onRefresh handles both directions.
		liveGridView.setMode(PullToRefreshBase.Mode.BOTH);
		listMaps = new HashMap<String, LiveListData>();
		urlList = new ArrayList<RadioData>();
		dbAdepter = new DBAdapter(getActivity());
		dbAdepter.open();

		application = (MyApplication) getActivity().getApplication();
		// Read before getData so the first request URL starts with this base.
		baseUrl = application.getCmsUrl();

		liveFragmentAdapter = new LiveFragmentAdapter(getActivity(), listMaps);
		liveGridView.setAdapter(liveFragmentAdapter);
		nodataLayout = (LinearLayout) v
				.findViewById(R.id.live_other_nodata_layout);
		refreshBtn = (Button) v.findViewById(R.id.live_other_refersh_btn);
		// The request is asynchronous, so the listeners below are in place before its callback
		// runs.
		getData();
		listener();
		return v;
	}

	private void getData() {
		// The current time goes into every URL, so each call builds a different URL.
		url = baseUrl + Constant.getLiveUrl(System.currentTimeMillis(), id,
				getActivity(), "");
		AppUtils.logUtil(TAG, "直播列表url： ============================ " + url, "1");
		// 网络请求
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared and refilled rather than replaced, so the adapter still holds
						// the same map.
						listMaps.clear();
						listMaps.putAll(JSONUtils
								.getLiveResult(responseInfo.result));
						AppUtils.logUtil(TAG, "LiveFramentOther Result"
								+ responseInfo.result, "1");
						// An empty result hides the grid and shows the no-data panel, which holds
						// the refresh button.
						if (listMaps.size() == 0) {
							nodataLayout.setVisibility(View.VISIBLE);
							liveGridView.setVisibility(View.GONE);
						} else {
							nodataLayout.setVisibility(View.GONE);
							liveGridView.setVisibility(View.VISIBLE);
						}
						liveFragmentAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// On failure the map is left as it was, so earlier entries stay in the
						// adapter but are hidden.
						nodataLayout.setVisibility(View.VISIBLE);
						liveGridView.setVisibility(View.GONE);
					}
				});

	}

	private void listener() {
		// Asks for the list again, redraws the current entries and ends the refresh state.
		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This only starts a request. The two calls below run at once with the current
				// data, and the grid is redrawn again when onSuccess fills the map.
				getData();
				liveFragmentAdapter.notifyDataSetChanged();
				liveGridView.onRefreshComplete();
			}
		});

		liveGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						LiveFinalActivity.class);
				// Each extra reads the entry stored under the clicked position's string key.
				intent.putExtra("id",
						listMaps.get(arg2 + "").getId());
				intent.putExtra("img",
						listMaps.get(arg2 + "").getFileUrl());
				intent.putExtra("title",
						listMaps.get(arg2 + "").getName());
				startActivity(intent);
			}
		});

		liveGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Both branches redraw the current entries and end the refresh indicator without
				// starting a request.
				if (refreshView.isHeaderShown()) {
					liveFragmentAdapter.notifyDataSetChanged();
					liveGridView.onRefreshComplete();
				} else {
					liveFragmentAdapter.notifyDataSetChanged();
					liveGridView.onRefreshComplete();
				}
			}
		});
	}

	public void setCurid(String id) {
		this.id = id;
	}

	/**
	 * Empty override, so nothing is written to outState here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
}
