/*
 * Builds the first tab of a channel. It requests the ad data for the slot given by setType and
 * splits it by group: group "0" feeds an auto-scrolling banner pager, and every later group
 * becomes one CustomLayout row. Pulling down the header calls the same request again. Each
 * successful, non-empty response replaces the pager adapter and rebuilds all rows. An empty or
 * failed response leaves the previous content on screen.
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

import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

/**
 * ChannelActivity 的第一页：广告位 type 的数据，"0" 组为顶部轮播，其余每组一个 CustomLayout；
 * 下拉刷新重新请求。setType 须在页面创建前调用。
 */
public class ChannelFragmentFirst extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
	public final static String TAG = "ChannelFragmentFirst";
	private LinearLayout newsLayout;
	/**
	 * Keyed by group number as a string ("0", "1", ...). Both the banner fragment and the rows
	 * read from this map.
	 */
	private HashMap<String, List<AdData>> adMap;
	private ViewPager viewPager;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The ad slot sent with every request. It is "" until setType is called, and it must be set
	 * before onCreateView because the first request is made there.
	 */
	private String index = "";
	/** 每次加载换一组页面 id，使轮播页用新数据重建 */
	private int loadCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adMap = new HashMap<String, List<AdData>>();
		View view = inflater.inflate(R.layout.fragment_channel_first, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.channel_first_viewpager);
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		newsLayout = (LinearLayout) view.findViewById(R.id.channel_first_layout);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.fragment_channel_first_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		getData();
		return view;
	}

	private void getData() {
		String base = MyApplication.getInstance().getEpgUrl();
		String url = base + Constant.getAdData(System.currentTimeMillis(), index, getActivity(), "");
		AppUtils.logUtil(TAG, "请求地址：" + url, "1");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops the refresh header before the detach check, so the spinner ends even when
				// the result is thrown away.
				mPullToRefreshView.onHeaderRefreshComplete();
				if (getActivity() == null) {
					return;
				}
				adMap = JSONUtils.getAdResult(responseInfo.result);
				// An empty result returns before touching the views, so the banner and rows from
				// the last good load stay visible.
				if (adMap.size() == 0) {
					return;
				}
				// Captured per load, so the adapter below reports item ids unique to this load.
				// For example, the second load gives ids 20 to 24 instead of 10 to 14.
				// FragmentPagerAdapter then builds new page fragments with the new adMap instead
				// of reusing the old ones. This holds while getCount stays below 10.
				final int generation = ++loadCount;
				try {
					viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
						@Override
						public Fragment getItem(int i) {
							// Page 0 is the auto-scrolling banner built from adMap; pages 1 to 4
							// are text pages.
							return i == 0 ? new AutoScrollPagerFragment(getActivity(), adMap) : TextFragment.newInstance("Fragment " + i, getActivity());
						}

						@Override
						public long getItemId(int i) {
							return generation * 10 + i;
						}

						@Override
						public int getCount() {
							return 5;
						}
					});
				} catch (Exception e) {
				}
				// "1".."n-1" 组各一行
				newsLayout.removeAllViews();
				// Assumes the groups are numbered from "0" with no gaps. A map of size 3 produces
				// rows for "1" and "2", and group "0" is left to the banner.
				for (int i = 1; i < adMap.size(); i++) {
					newsLayout.addView(new CustomLayout(getActivity(), String.valueOf(i), adMap));
				}
			}

			// 失败时保留原有内容
			@Override
			public void onFailure(HttpException error, String msg) {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}

	public void setType(String type) {
		// A null type is stored as "" so the URL builder never receives null.
		index = type == null ? "" : type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Repeats the request for the same slot.
		getData();
	}
}
