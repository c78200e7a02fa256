/*
 * Shows one channel as a row of radio-button tabs over a ViewPager of fragments, with back,
 * search, upload and personal-center buttons in the header. onCreate builds the first fragment
 * from the intent's "type" extra, then getData fetches the tab list from the CMS URL. On success,
 * each entry after the first gets a ChannelFragmentOther keyed by its primaryid, the tabs and
 * pager are built, and the pager and radio group are wired to drive each other. tabList and
 * fragmentList are matched by index: fragment i backs tab i. The tab whose primaryid equals the
 * "categoryId" extra is opened; if that extra is empty, tab 0 is opened.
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
import com.lorberex.beautifultv.fragment.ChannelFragmentFirst;
import com.lorberex.beautifultv.fragment.ChannelFragmentOther;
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

public class ChannelActivity extends FragmentActivity{
	private static final String TAG = "ChannelActivity";
	private SyncHorizontalScrollView horizontalScrollView;
	private RadioGroup tabRadioGroup;
	private LayoutInflater layoutInflater;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentList;
	private ChannelFragmentFirst channelFragmentFirst;
	private int typeItemWidth;
	/**
	 * One map per tab with "name" and "primaryid", in server order; its size is the pager's page
	 * count.
	 */
	private List<HashMap<String, Object>> tabList;
	private TextView titleText;

	private ImageView backImage,searchImage,uploadImage,centerImage;
	private String type="";
	private String categoryId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_channel_index);
		titleText = (TextView) findViewById(R.id.channel_title_text);
        titleText.setText(getIntent().getStringExtra("title"));
		horizontalScrollView = (SyncHorizontalScrollView) findViewById(R.id.channel_tab_scroll);
		tabRadioGroup = (RadioGroup) findViewById(R.id.channel_tab_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.channel_index_viewpager);
		backImage = (ImageView) findViewById(R.id.channel_back_image);
		searchImage = (ImageView) findViewById(R.id.channel_title_search);
		uploadImage = (ImageView) findViewById(R.id.channel_title_upload);
		centerImage = (ImageView) findViewById(R.id.channel_title_mycenter);
		channelFragmentFirst = new ChannelFragmentFirst();

		type = getIntent().getStringExtra("type");
		categoryId = getIntent().getStringExtra("categoryId");
		// A missing extra becomes "" so the equals checks in getData cannot hit null.
		if(categoryId==null)
			categoryId="";
		AppUtils.logUtil(TAG,"categoryId : "+categoryId,"1");
		channelFragmentFirst.setType(type);
		fragmentList = new ArrayList<Fragment>();
		// Index 0 of fragmentList is always this fragment, so the first server tab maps to it and
		// needs no ChannelFragmentOther.
		fragmentList.add(channelFragmentFirst);
		tabList = new ArrayList<HashMap<String, Object>>();
		getData();
		listener();
		super.onCreate(savedInstanceState);
	}

	public void setCurrentItem(int index){
		viewPager.setCurrentItem(index);
		// Child 2 is read below, so scrolling needs at least three tabs.
		if (tabList.size()>2){
			// Keeps the selected tab two slots from the left edge; for tabs 0 and 1, l is 0. If
			// buttons sit side by side with no margins at 270px each (1080px screen), index 5
			// gives 1350 - 540 = 810.
			int l = index>1 ? ((RadioButton) tabRadioGroup.getChildAt(index)).getLeft() : 0;
			horizontalScrollView.smoothScrollTo(l - ((RadioButton) tabRadioGroup.getChildAt(2)).getLeft(), 0);
		}

	}

	private void getData(){
		final MyApplication application=(MyApplication)getApplication();
		String base=application.getCmsUrl();
		HttpUtils http = new HttpUtils();
		// The request is built from the current time and the intent's "id" extra.
		String url=base+ Constant.getChannelType(System.currentTimeMillis(),getIntent().getStringExtra("id"),ChannelActivity.this,"");
		AppUtils.logUtil(TAG,"ChannelActivity ========== "+url,"1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> json){
				try {
					JSONArray arr=new JSONArray(json.result);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj=arr.getJSONObject(i);
						HashMap<String,Object> map=new HashMap<String,Object>();
						map.put("name",obj.get("name"));
						map.put("primaryid",obj.get("primaryid"));
						tabList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Starts at 1 because tab 0 is served by channelFragmentFirst, which keeps
				// fragmentList the same size as tabList.
				for (int i = 1; i < tabList.size(); i++) {
					ChannelFragmentOther c=new ChannelFragmentOther();
					String id=tabList.get(i).get("primaryid").toString();
					c.setId(id);
					fragmentList.add(c);
				}

				// With no tabs, the pager gets no adapter and no tab buttons are built.
				if(tabList.size()!=0)
				initView();

				tabListener();
				if(!categoryId.equals("")){
					// The loop does not stop at a match, so if several tabs share the id, the last
					// one is selected.
					for(int y=0;y<tabList.size();y++){
						String tabId=tabList.get(y).get("primaryid").toString();
						if(tabId.equals(categoryId)){
							setCurrentItem(y);
						}
					}
					// Cleared after use so the requested category is applied only once.
					categoryId = "";
				}else{
					setCurrentItem(0);
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {}
		});
	}
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		horizontalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Each tab is a quarter of the screen width, so four tabs fit before the row scrolls.
		typeItemWidth = dm.widthPixels / 4;
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), tabList));
		// Keeps up to four pages on each side of the current one alive instead of recreating them.
		viewPager.setOffscreenPageLimit(4);
	}

	private void initNavigationHSV() {
		tabRadioGroup.removeAllViews();
		for (int i = 0; i < tabList.size(); i++) {
			RadioButton tabButton = (RadioButton) layoutInflater.inflate(R.layout.radiogroup_item, null);
			// The view id is the tab's index, so the checkedId received in onCheckedChanged can be
			// passed straight to getChildAt and setCurrentItem.
			tabButton.setId(i);
			tabButton.setText(tabList.get(i).get("name").toString());
			tabButton.setLayoutParams(new ViewGroup.LayoutParams(typeItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			tabRadioGroup.addView(tabButton);
			if (i == 0) {
				// The first tab is checked before tabListener attaches its listener, so this does
				// not trigger a page change.
				tabButton.setChecked(true);
			}
		}
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<HashMap<String, Object>> titleArray;

		public TabFragmentPagerAdapter(FragmentManager fm, List<HashMap<String, Object>> titleArray) {
			super(fm);
			this.titleArray = titleArray;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			// The count comes from the tab list while getItem reads fragmentList; the two stay the
			// same length because getData builds one fragment per tab.
			return titleArray.size();
		}
	}

	private void tabListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (tabRadioGroup != null && tabRadioGroup.getChildCount() > arg0)
					((RadioButton) tabRadioGroup.getChildAt(arg0)).performClick();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ignores ids that are not tab indexes, such as -1 when the group is cleared.
				if (tabRadioGroup.getChildAt(checkedId) != null) {
					viewPager.setCurrentItem(checkedId);
					if (tabList.size()>2){
					int l = checkedId>1 ? ((RadioButton) tabRadioGroup.getChildAt(checkedId)).getLeft() : 0;
					horizontalScrollView.smoothScrollTo(l - ((RadioButton) tabRadioGroup.getChildAt(2)).getLeft(), 0);
					}


				}
			}
		});
	}

	private void listener(){
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in =new Intent(ChannelActivity.this,SearchActivity.class);
				startActivity(in);
			}
		});
		uploadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in_upload=new Intent(ChannelActivity.this, UploadActivity.class);
				// UploadActivity is opened with "from" set to "main" and "uploadsize" set to "0".
				in_upload.putExtra("from", "main");
				in_upload.putExtra("uploadsize","0");
				startActivity(in_upload);
			}
		});
		centerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent tomycenter=new Intent(ChannelActivity.this, MyCenterActivity.class);
				startActivity(tomycenter);
			}
		});
	}
}
