/*
 * Lists the signed-in user's exchanged items page by page in a pull-to-refresh list. onCreate
 * reads the service base URLs and the stored user key, and getData then fetches the current page
 * and appends its rows to the list the adapter shows. Pulling down clears the rows and reloads
 * page 1, and pulling up asks for pageNo + 1; onRestart repeats the page-1 reload with a freshly
 * read key. A response whose first row has flag "no" blanks the stored key and nickname and shows
 * a dialog instead of rows.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.GuangXimyBagAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.ui.GiftDialog;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class GuangXiNewsMyBagActivity extends BaseActivity implements View.OnClickListener {
	
	private final String TAG = "GuangXiNewsMyBagActivity";
	private Button backBtn;
	private Button awardButton;
	private Button exchangeButton;
	private Button bagHelpButton;
	private GuangXimyBagAdapter adapter;
	/**
	 * Rows shared with the adapter by reference, one map per item. Every change must be followed
	 * by notifyDataSetChanged for the list view to show it.
	 */
	private List<HashMap<String,Object>> list;
	private HashMap<String, List<AdData>> adMap;
	private PullToRefreshListView listView;
	/**
	 * 1-based page that getData requests. A pull-up raises it before the request, and a failed
	 * request lowers it again.
	 */
	private int pageNo = 1;
	private String path;
	private String baseEpg;
	private String baseCms;
	/**
	 * key32 holds the stored "user_key", which is empty when none is saved. It is placed in every
	 * list URL.
	 */
	String baseMall,baseNewsCms,baseUgms,key32;
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onRestart() {
		// The list is emptied first and reloaded from page 1, so the refetched page replaces the
		// rows instead of being appended to them. The key is read again to pick up a login or
		// logout made on another screen while this one was stopped.
		list.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		key32 = getSharedPreferences("user",Context.MODE_PRIVATE).getString("user_key", "");
		getData();
		super.onRestart();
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
		
		key32 = getSharedPreferences("user",Context.MODE_PRIVATE).getString("user_key", "");
		adMap = new HashMap<String, List<AdData>>();
		setContentView(R.layout.activity_guangxi_news_my_bag);
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_my_bag_back);
		backBtn.setOnClickListener(this);
		awardButton = (Button) findViewById(R.id.activity_guangxi_news_award);
		awardButton.setOnClickListener(this);
		exchangeButton = (Button) findViewById(R.id.activity_guangxi_news_exchange);
		exchangeButton.setOnClickListener(this);
		bagHelpButton = (Button) findViewById(R.id.activity_guangxi_news_my_bag_help);
		bagHelpButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_my_bag_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new GuangXimyBagAdapter(GuangXiNewsMyBagActivity.this, list);
		listView.setAdapter(adapter);
		
		path = getIntent().getStringExtra("path");
		
		getData();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					list.clear();
					adapter.notifyDataSetChanged();
					pageNo = 1;
					getData();
				}else{
					pageNo = pageNo + 1;
					getData();
				}
			}
		});
	}
	
	private void getData(){
		// The key and page are read when the URL is built, so a later change to pageNo does not
		// alter a request already sent. The timestamp makes each URL distinct.
		String url = baseMall+Constant.exchangeList(key32,System.currentTimeMillis(),pageNo,GuangXiNewsMyBagActivity.this,"");
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "我的物品兑换列表：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url,null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					AppUtils.logUtil(TAG, "我的物品兑换列表："+responseInfo.result, "1");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// object.get throws JSONException for a missing key, so one incomplete
						// object ends the loop. Rows added before it stay in the list, and the
						// catch skips the adapter update.
						map.put("flag", object.get("flag"));
						map.put("createtime", object.get("createtime"));
						map.put("categoryid", object.get("categoryid"));
						map.put("memberid", object.get("memberid"));
						map.put("productid", object.get("productid"));
						map.put("status", object.get("status"));
						map.put("name", object.get("name"));
						map.put("categoryname", object.get("categoryname"));
						map.put("coverimg", object.get("coverimg"));
						map.put("code", object.get("code"));
						map.put("orderid", object.get("orderid"));
						list.add(map);
					}
					// The size of the whole list is checked, not just this page. If page 2 comes
					// back as [] after page 1 gave 5 rows, the size is 5, so no dialog is shown
					// and the adapter is simply notified.
					if (list.size()<=0) {
						new GiftDialog(GuangXiNewsMyBagActivity.this).showDialog(7);
					}else{
						// Only the first row of the list is checked. A flag of "no" blanks the
						// stored key and nickname, shows dialog 6 and drops the rows before the
						// adapter is notified. key32 keeps its old value until onCreate or
						// onRestart reads the preferences again.
						if (list.get(0).get("flag").equals("no")) {
							SharedPreferences spf = getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = spf.edit();
							editor.putString("user_key", "");
							editor.putString("user_nickname", "");
							editor.commit();							new GiftDialog(GuangXiNewsMyBagActivity.this).showDialog(6);
							list.clear();
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after a success or a parse error, so the pull indicator always closes.
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a pull-up raises pageNo, so undoing it here makes the next pull-up ask for
				// the same page again. Page 1 stays at 1.
				if (pageNo > 1) {
					pageNo--;
				}
				ToastUtil.showToast(GuangXiNewsMyBagActivity.this, 1005, Toast.LENGTH_LONG);
				listView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.activity_guangxi_news_my_bag_back:
			this.finish();
			break;
		case R.id.activity_guangxi_news_my_bag_help:	
			intent = new Intent(GuangXiNewsMyBagActivity.this,GiftWebView.class);
			startActivity(intent);
			break;
		case R.id.activity_guangxi_news_award:
			ToastUtil.showToast(GuangXiNewsMyBagActivity.this, 1002, Toast.LENGTH_LONG);
			break;
		// Any other id is ignored, including the exchange button registered in onCreate.
		default:
			break;
		}		
	}
	
	
}
