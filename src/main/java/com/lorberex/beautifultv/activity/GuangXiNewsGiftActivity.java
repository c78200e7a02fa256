/*
 * Shows a paged, pull-to-refresh list of mall gift products and, when a user key is stored, the
 * user's coin balance. onCreate reads the service base URLs from the application, builds the views
 * and loads page 1. onResume then runs on every return to the screen: it switches the header
 * between the logged-out layout and the coin and bag layout, and fetches the coin count. Product
 * and coin results arrive through asynchronous HTTP callbacks, which append to the shared list or
 * set the static coin text. The buttons open login, the bag or help, or close the screen.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.GuangXiGiftAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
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

public class GuangXiNewsGiftActivity extends BaseActivity implements View.OnClickListener{

	private Button backBtn;//返回
	private Button loginButton;//登录按钮
	private Button myBagButton;//我的背包按钮
	private Button helpButton;//帮助按钮
	private BitmapUtils bitmapUtils;
	/**
	 * Static, so other code can reach it without an activity reference; each onCreate points it at
	 * the newest instance's view.
	 */
	public static TextView coinTextView;//金币
	
	/**
	 * Set to the activity in each onCreate and not cleared anywhere in this class.
	 */
	public static GuangXiNewsGiftActivity instance;
	
	private String baseEpg;//epg
	private String baseCms;//cms
	String baseNewsCms;//新闻地址
	String baseUgms;//用户管理
	String baseMall;//商城
	String key32;//32密钥
	/**
	 * Decrypted coin count from the last successful coin request; null until one succeeds.
	 */
	public static String coinNum;//金币
	private String path;
	Intent intent;
	private HashMap<String, List<AdData>> adMap;
	
	private final String TAG = "GuangXiNewsGiftActivity";
	
	private PullToRefreshListView listView;
	/**
	 * Adapter rows, one map per product; each page's rows are appended in arrival order.
	 */
	public List<HashMap<String, Object>> list;
	private GuangXiGiftAdapter adapter;
	/**
	 * 1-based page number sent with each product request; a pull-down resets it to 1 and a pull-up
	 * raises it by 1.
	 */
	private int pageNo=1;
	
	
	//resume获取key值
	@Override
	protected void onResume() {
		// Read again on every resume, so a key stored while another screen was in front takes
		// effect on return; an empty string means no user is logged in.
		SharedPreferences spf = getSharedPreferences("user", MODE_PRIVATE);
		key32 = spf.getString("user_key", "");
		if (key32.equals("")) {
			unLogin();
		}else {
			loginButton.setVisibility(View.GONE);
			coinTextView.setVisibility(View.VISIBLE);
			myBagButton.setVisibility(View.VISIBLE);
			// Fetched only when a key exists, since the coin request is built from that key.
			initCoin();
		}
		super.onResume();
	}

	//未登录状态
	public void unLogin(){
		loginButton.setVisibility(View.VISIBLE);
		coinTextView.setVisibility(View.GONE);
		myBagButton.setVisibility(View.GONE);
	}
	
	//初始化金币
	private void initCoin() {
		// The request carries the key, the current time, phone info and the IP held by AppUtils;
		// the response's "result" field holds the coin count in AES-encrypted form.
		String url = baseUgms+ Constant.getCoin(key32, System.currentTimeMillis(), AppUtils.getPhoneInfo(this),
				AppUtils.ip, this, "");
				HttpUtils http = new HttpUtils();
				AppUtils.logUtil(TAG, "获取金币接口：" + url, "1");
				http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

					// A failed request is ignored, so the coin text keeps whatever it showed
					// before.
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 解析数据
						try {
							// A body that is not JSON or has no "result" field ends up in the
							// catch, and the text stays unchanged.
							JSONObject json = new JSONObject(arg0.result.toString());
							String cryptcoinNum = json.getString("result");
							AES mAes = new AES();
							coinNum = mAes.decrypt(cryptcoinNum);
							coinTextView.setText("金币:"+coinNum);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication app = (MyApplication) getApplication();
		baseEpg = app.getEpgUrl();
		baseCms = app.getCmsUrl();
		baseNewsCms = app.getNewsCms();
		baseUgms = app.getUgms();
		baseMall = app.getMall();
		
		instance = this;
		SharedPreferences spf = getSharedPreferences("user", MODE_PRIVATE);
		key32 = spf.getString("user_key", "");
		adMap = new HashMap<String, List<AdData>>();
		bitmapUtils = new BitmapUtils(this);
		
		setContentView(R.layout.activity_guangxi_news_gift);
		
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_gift_back);
		backBtn.setOnClickListener(this);
		
		loginButton = (Button) findViewById(R.id.activity_guangxi_news_gift_login);
		loginButton.setOnClickListener(this);
		
		myBagButton = (Button) findViewById(R.id.activity_guangxi_news_gift_my_bag);
		myBagButton.setOnClickListener(this);
		
		helpButton = (Button) findViewById(R.id.activity_guangxi_news_gift_help);
		helpButton.setOnClickListener(this);
		
		coinTextView = (TextView) findViewById(R.id.activity_guangxi_news_gift_coin);
		
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_gift_listview);
		// BOTH enables pull-down to reload and pull-up for the next page; the listener below tells
		// the two apart with isHeaderShown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new GuangXiGiftAdapter(GuangXiNewsGiftActivity.this, list);
		listView.setAdapter(adapter);
		
		path = getIntent().getStringExtra("path");
		
		// First load: pageNo is 1 and the list is still empty.
		getData();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					// Clearing before the request means page 1 replaces the old rows instead of
					// being appended after them; the list empties at once, before the response
					// arrives.
					list.clear();
					adapter.notifyDataSetChanged();
					pageNo = 1;
					getData();
				} else {
					// The first pull-up asks for page 2, the next for page 3, and so on; onSuccess
					// appends the new rows.
					pageNo++;
					getData();
				}
			}
		});
	}
	
	//请求数据
	public void getData(){
		// The first argument is fixed at "1"; only pageNo changes between requests.
		String url = baseMall + Constant.getProductList(String.valueOf(1), System.currentTimeMillis(),pageNo, this, "");
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "礼品展示：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// pageNo is left as it is, and the refresh indicator is closed so the list can be
				// pulled again.
				ToastUtil.showToast(GuangXiNewsGiftActivity.this, 1005, Toast.LENGTH_LONG);
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				//解析数据
				try {
					// Each array element becomes one row. json.get throws for a missing key, so a
					// bad element ends parsing there and keeps the rows already added.
					JSONArray array = new JSONArray(arg0.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("createtime", json.get("createtime"));
						map.put("stockcount", json.get("stockcount"));
						map.put("saleprice", json.get("saleprice"));
						map.put("categoryid", json.get("categoryid"));
						map.put("productid", json.get("productid"));
						map.put("name", json.get("name"));
						map.put("categoryname", json.get("categoryname"));
						map.put("coverimg", json.get("coverimg"));
						map.put("code", json.get("code"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so rows added before it are shown and the spinner
				// stops.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_guangxi_news_gift_back:
			finish();
			break;
		case R.id.activity_guangxi_news_gift_login:
			intent = new Intent(GuangXiNewsGiftActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_guangxi_news_gift_my_bag:
			intent = new Intent(this, GuangXiNewsMyBagActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_guangxi_news_gift_help:
			intent = new Intent(GuangXiNewsGiftActivity.this, GiftWebView.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
