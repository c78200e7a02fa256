/*
 * Entry screen for one channel: onCreate wires the views, requests ad data from the EPG base, and
 * requests the entry list from the news CMS base for the fixed channel id 222203. Entry-list rows
 * are appended to the list the grid adapter already holds, and the adapter is then notified. A
 * non-empty ad result installs a five-page adapter on the ViewPager, with the auto-scrolling ad
 * fragment first and text fragments after it. The scan button starts a capture screen with request
 * code 1; when it returns a result, the saved login key chooses between the login screen and the
 * unbinding screen.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorberex.beautifultv.adapter.GuangXiNewsActivityAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.base.BaseGridView;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AdIntent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*广西影视专区入口列表页面*/
public class GuangXiMoviesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced as a whole by the parsed ad response and handed to the auto-scrolling fragment.
	 */
	private HashMap<String, List<AdData>> adMap;
	private List<AdData> adImageList;
	private Button searchBtn; // 搜索按钮
	private Button uploadBtn; // 上传按钮
	private Button myCenterBtn;// 个人中心按钮
	private Button backBtn;// 返回按钮

	private BaseGridView gridView;//信息流网格
	private ViewPager viewPager;

	private GuangXiNewsActivityAdapter guangXiNewsActivityAdapter;

	private List<HashMap<String, Object>> list;

	/**
	 * Static, so the value last set by any instance is the one every instance sees.
	 */
	public static String baseCms;

	public  String baseNewCms;
	private ScrollView mScrollView;
	private TextView logoImage;
	private TextView nameTextView;
	AdIntent adIntent;//广告点击事件
	private final String TAG = "GuangXiMoviesActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangxi_movie);

		adMap = new HashMap<String, List<AdData>>();// 广告的信息
		adImageList = new ArrayList<AdData>();

		list = new ArrayList<HashMap<String, Object>>();

		initView();
		initData();
		initGridData();
	}

	@SuppressWarnings("deprecation")
	private void initGridData() { // 数据

		// The adapter is bound to the still-empty list before the request, so appending rows and
		// calling notifyDataSetChanged later is enough to show them.
		guangXiNewsActivityAdapter =new GuangXiNewsActivityAdapter(this,list);
		gridView.setAdapter(guangXiNewsActivityAdapter);
		// Scrolls back to the top, since the page stacks the ad pager above the grid inside one
		// ScrollView.
		mScrollView.smoothScrollTo(0, 0); // 滚动到顶部

		MyApplication application = (MyApplication) getApplication();
		baseNewCms = application.getNewsCms();
		baseCms = application.getCmsUrl();
		String url = "";
		url = baseNewCms + Constant.getNewsChannel(System.currentTimeMillis(),
				"222203", this, ""); // 222203广西影视专区入口
		HttpUtils http = new HttpUtils();
		// 输出url地址测试
		AppUtils.logUtil(TAG, "广西影视专区入口列表：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONArray array = new JSONArray(responseInfo.result);
							// Each row keeps path, channelName, titleImg and id for the grid
							// adapter; a JSONException partway keeps the rows already added.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("path", object.get("path"));
								map.put("channelName", object.get("channelName"));
								map.put("titleImg", object.get("titleImg"));
								map.put("id", object.get("id"));
								list.add(map);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse error, so any partial rows are still shown.
						guangXiNewsActivityAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.logUtil(TAG, "responseInfo+"
								+ error, "1");
					}
				});
	}

	private void initView() {
		logoImage = (TextView) findViewById(R.id.activity_main_logo);
		gridView = (BaseGridView) findViewById(R.id.activity_guangxi_movie_gridview);
		mScrollView = (ScrollView) findViewById(R.id.activity_guangxi_movie_scrollview);
		searchBtn = (Button) findViewById(R.id.activity_main_search);
		uploadBtn = (Button) findViewById(R.id.activity_main_upload);
		myCenterBtn = (Button) findViewById(R.id.activity_main_sweep);
		backBtn = (Button) findViewById(R.id.activity_main_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.nav_back_normal);
		

		nameTextView = (TextView) findViewById(R.id.activity_main_name);
		nameTextView.setText("广西影视频道");
		nameTextView.setVisibility(View.VISIBLE);
		logoImage.setVisibility(View.GONE);

		viewPager = (ViewPager) findViewById(R.id.activity_guangxi_movie_viewpager);
		viewPager.setOffscreenPageLimit(2);//不销毁相邻控件

		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		myCenterBtn.setOnClickListener(this);
		logoImage.setOnClickListener(this);

	}

	private void initData() {
		MyApplication application = (MyApplication) getApplication();
		String epgUrl = application.getEpgUrl();
		String url = "";
		url = epgUrl + Constant.getAdData(System.currentTimeMillis(),
				"yingshipindao", this, ""); // 当前频道的唯一标示
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "广西影视专区广告：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// getAdResult may give null or an empty map; in either case no adapter is
						// set and the ad pager stays blank.
						adMap = JSONUtils.getAdResult(responseInfo.result);
						if (adMap != null) {
							if (adMap.size() != 0) {
								adImageList = adMap.get("0");

								viewPager
										.setAdapter(new FragmentPagerAdapter(
												getSupportFragmentManager()) {

											@Override
											public Fragment getItem(int position) {
												switch (position) {
												case 0:
													return new AutoScrollPagerFragment(GuangXiMoviesActivity.this,adMap);
												default:
													return TextFragment
															.newInstance(
																	"Fragment "
																			+ position,
																	GuangXiMoviesActivity.this);
												}
											}

											@Override
											public int getCount() {
												// A fixed count of five: page 0 holds the ads and
												// pages 1 to 4 are text fragments.
												return 5;
											}

										});
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.logUtil(TAG, "responseInfo+"
								+ error, "1");
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GuangXiMoviesActivity.this.finish();
			break;

		default:
			break;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		switch (requestCode) {
		case 1:
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null) {

					SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);// 登录信息
					String tempToken = sp.getString("user_key", "");
					sp.getString("user_nickname", ""); // 用户昵称
					// A stored key of visitor or an empty string, the default when none is saved,
					// counts as not logged in and opens the login screen; any other key opens the
					// unbinding screen.
					if (tempToken.equals("visitor") || tempToken.equals("")
							|| tempToken == null) { // 未登录用户
						intent = new Intent(GuangXiMoviesActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent(GuangXiMoviesActivity.this,
								UnbindingIPTVActivity.class);
						startActivity(intent);

					}
				}
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_main_back:
			finish();
			break;
		case R.id.activity_main_upload: // 上传
			intent = new Intent(this, UploadActivity.class);
			// The upload screen is told it was opened from the main entry, with an upload size of
			// 0.
			intent.putExtra("from", "main");
			intent.putExtra("uploadsize", "0"); // 用户上传信息
			startActivity(intent);
			break;
		case R.id.activity_main_search: // 搜索
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_main_sweep:// 扫码点播
			intent = new Intent(this, CaptureActivity.class);
			// 扫描
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}

	}

}
