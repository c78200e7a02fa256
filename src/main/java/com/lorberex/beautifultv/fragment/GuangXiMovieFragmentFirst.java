/*
 * Shows a channel page filled by a single GET request. The activity's "path" extra chooses which
 * ad data Constant.getAdData asks the server for, and the parsed map feeds a five-page pager plus
 * one CustomLayout row per further slot. Pull-to-refresh only animates the header and sends no new
 * request.
 */
package com.lorberex.beautifultv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.PullToRefreshView;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.ui.CustomLayout;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

public class GuangXiMovieFragmentFirst extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
	public final static String TAG = "GuangXiMovieFragmentFirst";
	private LinearLayout newsLayout;
	private HashMap<String, List<AdData>> adMap;
	private List<AdData> adImageList;
	private ViewPager viewPager;
	private PullToRefreshView mPullToRefreshView;
	private String index = "";
	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adMap = new HashMap<String, List<AdData>>();
		adImageList = new ArrayList<AdData>();
		View view = inflater.inflate(R.layout.fragment_channel_first, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.channel_first_viewpager);
		viewPager.setOffscreenPageLimit(2);
		newsLayout = (LinearLayout) view.findViewById(R.id.channel_first_layout);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.fragment_channel_first_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// The intent extra overwrites any value set through setType before this point, and getData
		// runs only here, so a later setType changes no request.
		index = getActivity().getIntent().getStringExtra("path");
		getData();
		return view;
	}

	private void getData() {
		application = (MyApplication) getActivity().getApplication();
		String base = application.getEpgUrl();
		HttpUtils http = new HttpUtils();
		String url = base + Constant.getAdData(System.currentTimeMillis(), index, getActivity(), "");
		AppUtils.logUtil(TAG, "请求地址：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// a reply that comes after the page was left has nowhere to go
				if (getActivity() == null) {
					return;
				}
				// Each reply replaces the map object, so the pager pages and rows get the map from
				// this response.
				adMap = JSONUtils.getAdResult(responseInfo.result);
				// An empty map ends the callback before the pager or any rows are set up.
				if (adMap.size() != 0) {
					adImageList = adMap.get("0");
					// An exception while setting the adapter is swallowed, so the rows below are
					// still built.
					try {
						viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
							@Override
							public Fragment getItem(int i) {
								return i == 0 ? new AutoScrollPagerFragment(getActivity(), adMap) : TextFragment.newInstance("Fragment " + i, getActivity());
							}

							@Override
							public int getCount() {
								return 5;
							}
						});
					} catch (Exception e) {
					}
				} else {
					return;
				}
				// Slot keys are taken to run "1", "2", and so on with no gaps. With a four-key
				// map, i runs from 0 to 2 and builds rows for "1", "2" and "3", while "0" is left
				// to the pager.
				for (int i = 0; i < adMap.size() - 1; i++) {
					adImageList = adMap.get(String.valueOf(i + 1));
					CustomLayout layout = new CustomLayout(getActivity(), String.valueOf(i + 1), adMap);
					newsLayout.addView(layout);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}

	private void setAllViewData() {
	}

	public void setType(String type) {
		index = type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
