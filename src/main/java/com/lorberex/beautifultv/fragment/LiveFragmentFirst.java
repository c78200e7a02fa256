/*
 * Fills the first live tab: a pull-to-refresh list of live entries under a header carousel of ads.
 * On creation it first draws whatever HttpManager holds cached under cache_liveList and
 * cache_liveIndex. It then reads the EPG and CMS base URLs, registers itself as the callback, and
 * requests both again. onHttpCallBack tells the two answers apart by their cache key, rebuilding
 * the carousel from one and refilling the list's map from the other. The channel id must come
 * through setCurid before the view is created, since it goes into the list URL.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.adapter.LiveFragmentAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BasePageChangeListener;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.HttpManager;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

public class LiveFragmentFirst extends Fragment implements HttpManager.OnHttpCallBackListener {

	private ViewPager viewPager;
	private BasePageChangeListener changeListener;
	/**
	 * Ad lists grouped by a string key; adImageList copies the one stored under "0".
	 */
	private HashMap<String, List<AdData>> adMap;
	private PullToRefreshListView listView; // 直播第一页列表数据
	private LiveFragmentAdapter liveFragmentAdapter;
	/**
	 * Live rows keyed by their index as a string, from "0" upward; this is the map the list's
	 * adapter reads.
	 */
	private HashMap<String, LiveListData> listMaps;
	private List<AdData> adImageList;// 广告类
	private String id;// 当前直播Id
	private HttpManager manager;
	private final String TAG = "LiveFragmentFirst";

	/** epgUrl */
	private String base;
	/** cmsUrl */
	private String base1;

	public LiveFragmentFirst() {
		manager = new HttpManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_first, container,
				false);

		listView = (PullToRefreshListView) view.findViewById(R.id.fragment_live_first_gridview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		adMap = new HashMap<String, List<AdData>>();
		listMaps = new HashMap<String, LiveListData>();
		adImageList = new ArrayList<AdData>();
		liveFragmentAdapter = new LiveFragmentAdapter(getActivity(), listMaps);
		listView.setAdapter(liveFragmentAdapter);
		View v = inflater.inflate(R.layout.live_list_vp_headerview, null);

		listView.getRefreshableView().addHeaderView(v, null, false);
        viewPager = (ViewPager)v.findViewById(R.id.live_first_viewpager);
		// Keeps two carousel pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);


		// 先显示缓存数据
		if (manager.getCache("cache_liveIndex") != null) {
			// Cached answers are drawn before any request is sent, so the screen has content
			// before the network replies.
			setAllViewData(manager.getCache("cache_liveIndex"));
		}
		if (manager.getCache("cache_liveList") != null) {
			setLiveList(manager.getCache("cache_liveList"));
		}

		MyApplication application = (MyApplication) getActivity().getApplication();
		base = application.getEpgUrl();
		base1 = application.getCmsUrl();

		listener();

		manager.setOnHttpCallBackListener(this);
		// getData reads base and base1, which are set just above, so it cannot run any earlier.
		getData(false);
		return view;
	}

	/**
	 * Must be called before onCreateView, because the id goes into the live list URL.
	 */
	public void setCurid(String id) {
		this.id = id;
	}

	private void listener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						LiveFinalActivity.class);
				// listMaps is keyed by the row index as a string starting at "0", while the list
				// reports positions two ahead of those keys (its header rows are not selectable).
				intent.putExtra("id",
						listMaps.get((position - 2) + "").getId());
				intent.putExtra("img",
						listMaps.get((position - 2) + "")
								.getFileUrl());
				intent.putExtra("title",
						listMaps.get((position - 2) + "").getName());
				startActivity(intent);
			}
		});
		// A pull from either end reloads the list and the carousel.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}
		});
	}

	private void getData(boolean hsShouDialog) {
		// 直播列表首页
		String url1 = base1 + Constant.getLiveUrl(System.currentTimeMillis(), id, getActivity(),"");
		AppUtils.logUtil(TAG, "直播列表首页：" + url1, "1");
		// The key is also what onHttpCallBack checks to route the answer to the list or to the
		// carousel.
		manager.get("cache_liveList", url1, hsShouDialog);

		// 广告
		String url = base + Constant.getAdData(System.currentTimeMillis(), "liveIndex", getActivity(),"");
		AppUtils.logUtil(TAG, "直播列表首页：" + url1, "1");
		manager.get("cache_liveIndex", url, hsShouDialog);
	}

	@Override
	public void onHttpCallBack(String key, boolean success, String result) {
		// Answers can arrive after the fragment has left its activity; the branches below work on
		// views and adapters, so the answer is dropped then.
		if (getActivity() == null) {
			return;
		}
		if (key.equals("cache_liveIndex")) {
			// A failed ad request leaves the carousel as it was.
			if (success) {
				adMap = JSONUtils.getAdResult(result);
				AppUtils.logUtil(TAG, "新闻广告 ： +++++++++++++ " + result, "1");
				setAllViewData(result);
			}
		} else if (key.equals("cache_liveList")) {
			if (success) {
				// listMaps is the map the list's adapter reads, so clearing and refilling it updates
				// the list in place. A new adapter here would detach the header, and an ad answer
				// arriving before the next layout would leave its carousel empty.
				listMaps.clear();
				listMaps.putAll(JSONUtils.getLiveResult(result));
				liveFragmentAdapter.notifyDataSetChanged();
			}
			// Runs on failure too, so the pull spinner stops once the list request ends either
			// way.
			listView.onRefreshComplete();
		}
	}

	/**
	 * 设置广告轮播
	 */
	private void setAllViewData(String result) {
		// adMap is cleared and refilled rather than replaced; an empty result leaves the
		// carousel's current adapter in place.
		adMap.clear();
		adMap.putAll(JSONUtils.getAdResult(result));

		if (adMap != null && adMap.size() != 0) {
			adImageList.clear();
			adImageList.addAll(adMap.get("0"));

			// A new adapter is set on every ad answer, cached or live, so the carousel is rebuilt
			// each time.
			viewPager
					.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
						@Override
						public Fragment getItem(int i) {

							// Page 0 is the scrolling ad view over adMap; pages 1 to 4 are
							// TextFragments labelled "Fragment 1" to "Fragment 4".
							return i == 0 ? new AutoScrollPagerFragment(
									getActivity(), adMap)
									: TextFragment.newInstance("Fragment " + i,
											getActivity());
						}

						@Override
						public int getCount() {
							// Fixed at five pages, however many ads arrived.
							return 5;
						}
					});

		}
	}

	private void setLiveList(String result) {
		// The map and the adapter are replaced together, so listMaps stays the map the adapter
		// reads, which onHttpCallBack relies on when it clears and refills it.
		listMaps = JSONUtils.getLiveResult(result);
		liveFragmentAdapter = new LiveFragmentAdapter(getActivity(), listMaps);
		listView.setAdapter(liveFragmentAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}
}
