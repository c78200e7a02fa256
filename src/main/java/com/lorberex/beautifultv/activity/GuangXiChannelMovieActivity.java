/*
 * Shows one channel's sub-categories as swipeable tabs. onCreate reads the channel id, path and
 * optional categoryId from the launching intent, requests the channel's child list from the news
 * CMS base, and builds one tab and one page per entry once the response arrives. Page 0 is always
 * a GuangXiMovieFragmentFirst given the intent's path, and each later entry gets a
 * GuangXiMovieFragmentOther given that entry's id, so tabList and fragmentList stay index-aligned.
 * The ViewPager and the RadioGroup drive each other: a page change clicks the tab at that index,
 * and a checked tab moves the pager and scrolls the tab strip.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.SyncHorizontalScrollView;
import com.lorberex.beautifultv.fragment.GuangXiMovieFragmentFirst;
import com.lorberex.beautifultv.fragment.GuangXiMovieFragmentOther;
import com.lorberex.beautifultv.ui.UploadDialog;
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

/*广西影视专区分类列表页面*/
public class GuangXiChannelMovieActivity extends FragmentActivity {
	private static final String TAG = "GuangXiChannelMovieActivity";
	private ViewPager viewPager;
	private TextView titleText;
	private ImageView backImage;
	private ImageView searchImage;
	private ImageView uploadImage;
	private ImageView centerImage;
	private List<HashMap<String, Object>> tabList;
	private ArrayList<Fragment> fragmentList;
	private String base;
	private String id;
	private String path;
	private GuangXiMovieFragmentFirst guangXiMovieFragmentFirst;
	private SyncHorizontalScrollView horizontalScrollView;
	private RadioGroup tabRadioGroup; // tab
	/**
	 * Width of one tab, a third of the screen width, so three tabs fill the visible strip.
	 */
	private int typeItemWidth;
	private LayoutInflater layoutInflater;
	/**
	 * Id of the tab to preselect once tabs are built; an empty string means none, and it is
	 * cleared after that first use.
	 */
	private String categoryId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guangxi_channel_video);
		initView();

		// Created before the request so it always sits at index 0 of fragmentList, ahead of the
		// fragments built from the response.
		guangXiMovieFragmentFirst = new GuangXiMovieFragmentFirst();

		// 获取基础cms地址
		MyApplication application = (MyApplication) getApplication();
		base = application.getNewsCms();

		id = getIntent().getStringExtra("id");
		path = getIntent().getStringExtra("path");
		categoryId = getIntent().getStringExtra("categoryId");
		// Normalised to an empty string so the later equals check cannot throw when the extra is
		// absent.
		if (categoryId == null) {
			categoryId = "";
		}

		guangXiMovieFragmentFirst.setType(path);

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(guangXiMovieFragmentFirst);

		tabList = new ArrayList<HashMap<String, Object>>();
		getDate();
		listener();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.activity_guangxi_channel_title_text);
		titleText.setText(getIntent().getStringExtra("title"));
		horizontalScrollView = (SyncHorizontalScrollView) findViewById(R.id.activity_guangxi_channel_tab_scroll);
		tabRadioGroup = (RadioGroup) findViewById(R.id.activity_guangxi_channel_tab_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.activity_guangxi_channel_index_viewpager);
		backImage = (ImageView) findViewById(R.id.activity_guangxi_channel_back_image);
		searchImage = (ImageView) findViewById(R.id.activity_guangxi_channel_title_search);
		uploadImage = (ImageView) findViewById(R.id.activity_guangxi_channel_title_upload);
		centerImage = (ImageView) findViewById(R.id.activity_guangxi_channel_title_mycenter);
	}

	/**
	 * Scrolls the strip so the selected tab sits in the third visible slot. With 1080px width,
	 * tabs are 360px and child 2 starts at 720; for position 4 (left 1440) the scroll is 1440 -
	 * 720 = 720. For positions 0 and 1 the result is -720, which the scroll view clamps to 0.
	 */
	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
		// Guard needed because child 2 is read below; with two or fewer tabs everything already
		// fits and no scrolling is done.
		if (tabList.size() > 2) {
			int scrollToChild = 0;
			int currentCheckedRadioLeft = 0;
			if (position > 1) {
				currentCheckedRadioLeft = ((RadioButton) tabRadioGroup
						.getChildAt(position)).getLeft();
			}
			scrollToChild = currentCheckedRadioLeft
					- ((RadioButton) tabRadioGroup.getChildAt(2)).getLeft();
			horizontalScrollView.smoothScrollTo(scrollToChild, 0);
		}
	}

	/**
	 * The URL joins the CMS base with the channel query for this id and the current time; a
	 * successful body goes to initChannelName, and the failure callback does nothing.
	 */
	private void getDate() {
		String url = "";
		url = base + Constant.getNewsChannel(System.currentTimeMillis(), id,
				this, "");
		// 输出url地址测试
		AppUtils.logUtil(TAG, " 广西影视专区分类：------------------ " + url, "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						initChannelName(responseInfo.result);
					}
				});
	}

	/**
	 * If parsing throws partway, the entries already added stay in tabList and tabs are still
	 * built from them.
	 */
	private void initChannelName(String result) {
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", object.get("channelName"));
				map.put("primaryid", object.get("id"));
				tabList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Starts at 1 because index 0 is already served by the first-page fragment, so entry 0's
		// id is not used for a page.
		for (int i = 1; i < tabList.size(); i++) {
			GuangXiMovieFragmentOther guangXiMovieFragmentOther = new GuangXiMovieFragmentOther();
			String id = tabList.get(i).get("primaryid").toString();
			guangXiMovieFragmentOther.setId(id);
			fragmentList.add(guangXiMovieFragmentOther);
		}
		
		// With no entries no adapter or tab buttons are created, though the listeners below are
		// still attached.
		if (tabList.size() != 0) {
			//先加载第一个分页 和 其他的
			initGuide(); 
		}
		tabListener();
		
		// The loop does not stop at a match, so if ids repeat, the last matching tab ends up
		// selected; with no match the pager stays on page 0.
		if (!categoryId.equals("")) {
			for (int i = 0; i < tabList.size(); i++) {
				String tabId = tabList.get(i).get("primaryid").toString();
				if (tabId.equals(categoryId)) {
					setCurrentItem(i);
				}
			}
			categoryId = "";
			
		} else {
			setCurrentItem(0); // 默认显示的分类
		}
		
	}

	/**
	 * Must run after tabList is filled, since both the tab buttons and the adapter's page count
	 * come from it.
	 */
	private void initGuide() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		horizontalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				dm.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT));
		typeItemWidth = dm.widthPixels / 3;
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		viewPager.setAdapter(new TabFragmentPagerAdapter(
				getSupportFragmentManager(), tabList));
		// Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt on
		// every swipe.
		viewPager.setOffscreenPageLimit(2);
	}

	private void initNavigationHSV() {
		tabRadioGroup.removeAllViews();
		for (int i = 0; i < tabList.size(); ++i) {
			RadioButton tabRadioButton = (RadioButton) layoutInflater.inflate(
					R.layout.radiogroup_item, null);
			// Each button's id equals its index, which lets onCheckedChanged use checkedId
			// directly as both page index and child index.
			tabRadioButton.setId(i);
			tabRadioButton.setText(tabList.get(i).get("name").toString());
			tabRadioButton.setLayoutParams(new ViewGroup.LayoutParams(typeItemWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tabRadioGroup.addView(tabRadioButton);

			// Checking tab 0 here fires no handler, because tabListener attaches the
			// checked-change listener only after initGuide returns.
			if (i == 0) {
				tabRadioButton.setChecked(true);
			}
		}
	}

	private void tabListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// performClick checks the radio button, which runs onCheckedChanged; that sets the
				// pager to the page already shown and scrolls the strip. The child-count check
				// skips indexes without a button.
				if (null != tabRadioGroup && tabRadioGroup.getChildCount() > arg0) {
					((RadioButton) tabRadioGroup.getChildAt(arg0)).performClick();
				}
			}
		});

		// tab的选择点击事件
		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// checkedId is -1 when the group's check is cleared, and getChildAt
						// returns null for it, so nothing moves.
						if (tabRadioGroup.getChildAt(checkedId) != null) {
							viewPager.setCurrentItem(checkedId);
							// Same scroll rule as setCurrentItem: the checked tab is placed in the
							// third visible slot, and tabs 0 and 1 clamp to 0.
							if (tabList.size() > 2) {
								int scrollToChild = 0;
								int currentCheckedRadioLeft = 0;
								if (checkedId > 1) {
									currentCheckedRadioLeft = ((RadioButton) tabRadioGroup
											.getChildAt(checkedId)).getLeft();
								}
								scrollToChild = currentCheckedRadioLeft
										- ((RadioButton) tabRadioGroup
												.getChildAt(2)).getLeft();
								horizontalScrollView.smoothScrollTo(
										scrollToChild, 0);
							}
						}

					}
				});
	}

	private void listener() {
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuangXiChannelMovieActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});

		uploadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UploadDialog(GuangXiChannelMovieActivity.this,
						GuangXiChannelMovieActivity.this).showDialog(3);
			}
		});

		centerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuangXiChannelMovieActivity.this,
						MyCenterActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * getItem reads the activity's fragmentList while the count comes from tabList; the two sizes
	 * match because fragmentList holds the first page plus one fragment per later entry.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<HashMap<String, Object>> titleArray;

		public TabFragmentPagerAdapter(FragmentManager fm,
				List<HashMap<String, Object>> titleArray) {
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
