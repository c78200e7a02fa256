/*
 * Builds the live section's tabbed pager from a category list fetched from the CMS. getData
 * requests the categories and turns each entry into a tab holding its name and primaryid. The
 * first tab gets a LiveFragmentFirst and every later tab a LiveFragmentOther, each handed its
 * primaryid. initView then sizes the radio-button strip and attaches the pager adapter, and
 * listener keeps the strip and the pager in step. A caller can pass a category primaryid through
 * setCurrentItemIndex before the data arrives to have that tab selected once; otherwise the first
 * tab is shown.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.SyncHorizontalScrollView;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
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

public class LiveFragment extends Fragment {

	private SyncHorizontalScrollView horizontalScrollView;
	private RadioGroup tabRadioGroup;
	/**
	 * One map per category in server order; its indices match fragmentList and the radio button
	 * ids.
	 */
	private List<HashMap<String, Object>> tabList;

	private ViewPager viewPager;

	private ArrayList<Fragment> fragmentList;

	/**
	 * Screen width divided by the number of tabs, e.g. 1080 px over 4 tabs gives 270 px per
	 * button.
	 */
	private int indicatorWidth; // 标签宽度
	private LayoutInflater layoutInflater;

	private MyApplication application;

	private final String TAG = "LiveFragment";

	private LiveFragmentFirst liveFragmentFirst; // 第一个

	ArrayList<String> titleList = new ArrayList<String>();

	public LiveFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live, container, false);

		horizontalScrollView = (SyncHorizontalScrollView) view
				.findViewById(R.id.live_tab_scroll);
		tabRadioGroup = (RadioGroup) view.findViewById(R.id.live_tab_radiogroup);

		// The lists are recreated with each view, so getData, which only appends, starts from
		// empty ones.
		tabList = new ArrayList<HashMap<String, Object>>();

		viewPager = (ViewPager) view.findViewById(R.id.live_index_viewpager);

		fragmentList = new ArrayList<Fragment>();

		getData();

		return view;
	}

	private void getData() {
		application = (MyApplication) getActivity().getApplication();
		String base = application.getCmsUrl();
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "base ========== " + base, "1");
		String url = base
				+ Constant.getChannelType(System.currentTimeMillis(), "2",
						getActivity(), "1");
		AppUtils.logUtil(TAG, "直播分类：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The answer can arrive after the fragment has left its activity; initView needs
				// the activity for display metrics and the inflater, so the response is dropped in
				// that case.
				if (getActivity() == null) {
					return;
				}
				try {
					// A parse error keeps the categories read before it; one entry lacking name or
					// primaryid ends the loop there.
					JSONArray array = new JSONArray(arg0.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", object.get("name"));
						map.put("primaryid", object.get("primaryid"));
						tabList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Together with the loop below, this gives fragmentList one fragment per tab in
				// tab order, which the pager adapter depends on.
				if (tabList.size() != 0) {
					liveFragmentFirst = new LiveFragmentFirst();
					String id = tabList.get(0).get("primaryid").toString();
					liveFragmentFirst.setCurid(id);
					fragmentList.add(liveFragmentFirst);
				}

				for (int i = 1; i < tabList.size(); i++) {
					LiveFragmentOther fragmentOther = new LiveFragmentOther();
					String primaryid = tabList.get(i).get("primaryid")
							.toString();
					fragmentOther.setCurid(primaryid);
					fragmentList.add(fragmentOther);
				}

				// With no categories the strip stays empty and the pager gets no adapter.
				if (tabList.size() != 0) {
					initView();
				}
				listener();

				// currentItemIndex holds a primaryid, not an index: the loop selects the tab whose
				// id matches and then clears the field. If no tab matches, nothing is selected
				// here and the pager stays on its first page.
				if (!currentItemIndex.equals("")) {

					for (int i = 0; i < tabList.size(); i++) {
						String tabId = tabList.get(i).get("primaryid")
								.toString();
						if (tabId.equals(currentItemIndex)) {
							setCurrentItem(i);
						}
					}

					currentItemIndex = "";
				} else {
					setCurrentItem(0);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});

	}

	/**
	 * Read only when the category list arrives, so it has to be set before that answer comes back.
	 */
	private String currentItemIndex = "";

	public void setCurrentItemIndex(String currentItemIndex) {
		this.currentItemIndex = currentItemIndex;
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The strip is exactly as wide as the screen, and the buttons share that width equally.
		horizontalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				dm.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT));
		indicatorWidth = dm.widthPixels / tabList.size();
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		viewPager.setAdapter(new TabFragmentPagerAdapter(
				getChildFragmentManager(), tabList));
		// Keeps up to four pages on each side of the current one alive, so switching between
		// nearby tabs does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(4);
	}

	private void initNavigationHSV() {
		// Cleared first so the strip never keeps buttons from an earlier layout; each button's id
		// is its tab index, which the checked-change listener passes to setCurrentItem as a page
		// number.
		tabRadioGroup.removeAllViews();
		for (int i = 0; i < tabList.size(); i++) {
			RadioButton radioButton = (RadioButton) layoutInflater.inflate(
					R.layout.radiogroup_item, null);
			radioButton.setId(i);
			radioButton.setText((CharSequence) tabList.get(i).get("name"));
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tabRadioGroup.addView(radioButton);
			if (i == 0) {
				radioButton.setChecked(true);
			}
		}
	}

	private void listener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping the pager clicks the matching button, and that button's check leads back
				// to setCurrentItem for the same page.
				if (tabRadioGroup != null
						&& tabRadioGroup.getChildCount() > position) {
					((RadioButton) tabRadioGroup.getChildAt(position))
							.performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// checkId is the id set in initNavigationHSV, which is the tab index.
						if (tabRadioGroup.getChildAt(checkId) != null) {
							setCurrentItem(checkId);
						}
					}
				});
	}

	// set current tab item
	public void setCurrentItem(int checkId) {
		viewPager.setCurrentItem(checkId);
		// With three or more tabs, the strip scrolls so the selected tab sits where the third tab
		// begins. For example, with 270 px tabs, tab 3 gives 810 - 540 = 270. Tabs 0 and 1 give a
		// negative offset, which leaves the strip at its start.
		if (tabList.size() > 2) {
			// 控制滚动轴到需要的地方
			int left = 0;
			if (checkId > 1) {
				left = ((RadioButton) tabRadioGroup.getChildAt(checkId))
						.getLeft();
			}
			int offset = left
					- ((RadioButton) tabRadioGroup.getChildAt(2)).getLeft();
			horizontalScrollView.smoothScrollTo(offset, 0);
		}
	}

	/**
	 * Pages come from the outer fragmentList while the count comes from the tab list, so both must
	 * be built to the same length before this adapter is set.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<HashMap<String, Object>> titleArray;

		public TabFragmentPagerAdapter(FragmentManager fragmentManager,
				List<HashMap<String, Object>> tabList) {
			super(fragmentManager);
			titleArray = tabList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);

		}

		@Override
		public int getCount() {
			return titleArray.size();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

}
