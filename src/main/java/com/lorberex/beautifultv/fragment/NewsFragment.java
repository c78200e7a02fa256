/*
 * Fetches the news channel list from the CMS and builds three linked controls from it: a scrolling
 * row of tab buttons, a ViewPager with one child fragment per channel, and a drop-down grid of
 * channel names. The HTTP reply fills typeList with one name/id/path map per channel. The first
 * channel gets a NewsFragmentFirst and every later one a NewsFragmentOther. The tabs, pages and
 * grid cells all share typeList indices, so choosing any of them goes through setCurrentItem and
 * keeps the others in step. setCurrentItemIndex can be called before the reply arrives to open a
 * given channel id instead of the first tab.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.HttpManager;
import com.lorberex.ladybug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻分类标签页Fragment
 */
public class NewsFragment extends Fragment implements HttpManager.OnHttpCallBackListener {
	private static final String INDEX = "newsIndex";
	private static final String TAG = "NewsFragment";
	/**
	 * One map per channel with keys name, id and path; a channel's index here is also its tab
	 * button id, pager position and grid position.
	 */
	private List<HashMap<String, Object>> typeList;
	private GridView typeGridView;
	private RelativeLayout typeLayout;
	private ImageView upArrowImage;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentList;
	private ImageView arrowImage;
	private HorizontalScrollView horizontalScrollView;
	private RadioGroup tabRadioGroup;
	/**
	 * Pixel width of each tab button, set in initView before the buttons are inflated.
	 */
	private int indicatorWidth;
	private LayoutInflater layoutInflater;
	private NewsFragmentFirst newsFragmentFirst;
	private HttpManager manager = new HttpManager();
	private String base;
	/**
	 * Channel id to open once the list arrives; the empty string means open the first tab, and the
	 * callback resets it to empty after use.
	 */
	private String currentItemIndex = "";
	/**
	 * Set in onCreateView, so it refers to the most recently created instance.
	 */
	public static NewsFragment instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.news_tab_scroll);
		tabRadioGroup = (RadioGroup) view.findViewById(R.id.news_tab_radiogroup);
		viewPager = (ViewPager) view.findViewById(R.id.news_index_viewpager);
		typeGridView = (GridView) view.findViewById(R.id.news_type_gridview);
		arrowImage = (ImageView) view.findViewById(R.id.news_arrow_down_image);
		typeLayout = (RelativeLayout) view.findViewById(R.id.news_type_layout);
		upArrowImage = (ImageView) view.findViewById(R.id.news_arrow_up_image);

		// 类别部分
		typeList = new ArrayList<HashMap<String, Object>>();
		// The adapter reads the typeList field directly, so the grid shows whatever the callback
		// later adds to that same list.
		typeGridView.setAdapter(new TypeGridAdapter(getActivity()));

		MyApplication application = (MyApplication) getActivity().getApplication();
		base = application.getNewsCms();
		// The listener is registered before the request is sent so the reply reaches
		// onHttpCallBack.
		manager.setOnHttpCallBackListener(this);
		getNewsType(false);
		instance = this;
		return view;
	}

	/** 获取新闻分类 **/
	private void getNewsType(boolean refresh) {
		String tempToken = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_key", "");
		if (!tempToken.equals("") && tempToken == null) {
		}
		// The URL is the CMS base from onCreateView followed by the channel query, which is built
		// with the current time.
		String url = base + Constant.getNewsChannel(System.currentTimeMillis(), "67", getActivity(), "");
		AppUtils.logUtil(TAG, " 新闻分类：------------------ " + url, "1");
		manager.get("cache_newsType", url, refresh);
	}

	public void setCurrentItemIndex(String currentItemIndex) {
		this.currentItemIndex = currentItemIndex;
	}

	@Override
	public void onHttpCallBack(String key, boolean success, String result) {
		if (success) {
			try {
				// Expects a JSON array of objects, each with channelName, id and path; if parsing
				// fails partway, the channels added so far are kept.
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", object.get("channelName"));
					map.put("id", object.get("id"));
					map.put("path", object.get("path"));
					typeList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			newsFragmentFirst = new NewsFragmentFirst();
			fragmentList = new ArrayList<Fragment>();
			// 第一个
			newsFragmentFirst.setId(typeList.get(0).get("id").toString());
			newsFragmentFirst.setPath(typeList.get(0).get("path").toString());
			fragmentList.add(newsFragmentFirst);
			// 第一个之后的
			for (int i = 0; i < typeList.size() - 1; i++) {
				NewsFragmentOther newsFragmentOther = new NewsFragmentOther();
				fragmentList.add(newsFragmentOther);
				String id = typeList.get(i + 1).get("id").toString();
				newsFragmentOther.setId(id);
				newsFragmentOther.setPath(typeList.get(i + 1).get("path").toString());
			}

			// initView runs before listener, so the first button is checked before the
			// checked-change listener exists and does not trigger setCurrentItem.
			initView();
			listener();
			if (!(currentItemIndex.equals(""))) {
				// If no channel id matches, no page change is made; either way the requested id is
				// cleared so later lists start at the first tab.
				for (int i = 0; i < typeList.size(); i++) {
					String id = typeList.get(i).get("id").toString();
					if (id.equals(currentItemIndex)) {
						setCurrentItem(i);
					}
				}
				currentItemIndex = "";
			} else {
				setCurrentItem(0);
			}
		} else {
			AppUtils.showToast(getActivity(), "网络错误!", Toast.LENGTH_SHORT);
		}
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The tab strip is made exactly one screen wide, so tabs beyond that width scroll
		// horizontally.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
		horizontalScrollView.setLayoutParams(layoutParams);
		if (typeList.size() > 6) {
			// For example, on a 1080 px wide screen each tab is (1080 - 60) / 4 = 255 px, so about
			// four tabs fit across.
			indicatorWidth = (dm.widthPixels - 60) / 4;
		} else {
			indicatorWidth = (dm.widthPixels - 60) / 4;
		}

		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();

		// The pager count comes from typeList.size(), and fragmentList was built with the same
		// number of entries.
		viewPager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager(), typeList));
		viewPager.setOffscreenPageLimit(4);
	}

	/** 初始化标签 **/
	private void initNavigationHSV() {
		// Clearing first keeps a rebuild from adding a second set of buttons.
		tabRadioGroup.removeAllViews();
		for (int i = 0; i < typeList.size(); i++) {
			RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.radiogroup_item, null);
			// The button id equals its index, so checkedId in onCheckedChanged can be used
			// directly as a page position.
			radioButton.setId(i);
			radioButton.setText(typeList.get(i).get("name").toString());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			tabRadioGroup.addView(radioButton);
			if (i == 0) {
				radioButton.setChecked(true);
			}
		}
	}

	private void listener() {
		arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeLayout.setVisibility(View.VISIBLE);
			}
		});

		upArrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeLayout.setVisibility(View.GONE);
			}
		});
		// ViewPager页面切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Clicking the matching tab checks it, and its checked-change listener then calls
				// setCurrentItem, which scrolls the tab strip to follow the swipe.
				if (tabRadioGroup != null && tabRadioGroup.getChildCount() > position) {
					((RadioButton) tabRadioGroup.getChildAt(position)).performClick();
				}
				typeLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 标签选择监听
		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the tab index because initNavigationHSV set each button id to its
				// position.
				setCurrentItem(checkedId);
				typeLayout.setVisibility(View.GONE);
			}
		});
		// 类别监听
		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match tab indices, so a grid tap goes through the same tab click
				// path as a swipe.
				if (tabRadioGroup != null && tabRadioGroup.getChildCount() > position) {
					((RadioButton) tabRadioGroup.getChildAt(position)).performClick();
				}
				typeLayout.setVisibility(View.GONE);
			}
		});
	}

	public void setCurrentItem(int checkedId) {
		// A null child means checkedId is out of range, and nothing changes.
		if (tabRadioGroup.getChildAt(checkedId) != null) {
			viewPager.setCurrentItem(checkedId);
			// With at least three tabs, the strip scrolls so the chosen tab lines up where the
			// third tab starts; with 255 px tabs, choosing tab 5 scrolls to 1275 - 510 = 765,
			// while tabs 0 and 1 give a negative target that HorizontalScrollView clamps to 0.
			if (typeList.size() > 2) {
				// 由选中位置决定滚动位置
				horizontalScrollView.smoothScrollTo((checkedId > 1 ? ((RadioButton) tabRadioGroup.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) tabRadioGroup.getChildAt(2)).getLeft(), 0);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the drop-down channel grid so it is hidden when the page comes back.
		typeLayout.setVisibility(View.GONE);

	}

	/**
	 * Shows each channel name in the drop-down grid, reusing cells through a GridHolder stored as
	 * the view tag.
	 */
	public class TypeGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public TypeGridAdapter(Context context) {
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder gridHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_type_grid_item, null);
				gridHolder = new GridHolder();
				gridHolder.text = (TextView) convertView.findViewById(R.id.news_grid_item);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();
			}
			HashMap<String, Object> map = typeList.get(position);
			gridHolder.text.setText(map.get("name").toString());
			return convertView;
		}

		private class GridHolder {
			TextView text;
		}
	}

	/**
	 * The list it receives is typeList, which sets only the page count; the pages themselves come
	 * from fragmentList in the outer fragment.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<HashMap<String, Object>> titleArray;

		public TabFragmentPagerAdapter(FragmentManager fm, List<HashMap<String, Object>> titleArray) {
			super(fm);
			this.titleArray = titleArray;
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

}
