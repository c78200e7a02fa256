/*
 * Shows one section's news as a paged list with an ad banner as its first header row. onCreate
 * wires the views, then fires two independent GET requests: getData fetches page pageNo of the
 * news into the list the adapter was built on, and getAdData fills adMap with ads grouped by key.
 * Pulling down resets pageNo to 1 and reloads, pulling up bumps it and appends, and a failed
 * request steps it back. A row tap opens the item in WebViewActivity, while a banner tap goes
 * through intentType, which picks the target screen from the first ad's action type.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorberex.beautifultv.adapter.GuangXiActivityAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.JSONUtils;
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

public class GuangXiNewsActivityActivity extends BaseActivity implements View.OnClickListener {
		
	private final String TAG = "GuangXiNewsActivityActivity";
	private Button backBtn;
	private PullToRefreshListView activityListView; 
	private GuangXiActivityAdapter adapter;
	/**
	 * The adapter was built on this very instance, so getData changes this list in place and then
	 * calls notifyDataSetChanged for rows to reach the screen.
	 */
	private List<HashMap<String, Object>> list;
	/**
	 * Page to request next, starting at 1; the refresh listener sets or increments it before
	 * calling getData, which reads it both for the URL and for the clear-on-first-page rule.
	 */
	private int pageNo = 1;
	private ImageView imageView;
	private BitmapUtils bitmapUtils;
	/**
	 * Null until an ad request succeeds; only the first ad under key "0" is ever read.
	 */
	private HashMap<String, List<AdData>> adMap;
	/**
	 * Both are read by getAdData: path from the launching intent is sent as the ad id, and baseEpg
	 * is the base URL the ad query is appended to.
	 */
	private String path, baseEpg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangxi_news_activity);
		
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_activity_back);
		backBtn.setOnClickListener(this);
		activityListView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_activity_list_view);
		// BOTH enables pull-down and pull-up; the refresh listener tells them apart with
		// isHeaderShown.
		activityListView.setMode(PullToRefreshBase.Mode.BOTH);
		View v = getLayoutInflater().inflate(R.layout.news_list_image_headerview, null);
		imageView = (ImageView) v.findViewById(R.id.list_header_image);
		bitmapUtils = new BitmapUtils(this);
		// Added before setAdapter, because older ListView versions reject headers added
		// afterwards. Not selectable: only its image answers a tap.
		activityListView.getRefreshableView().addHeaderView(v, null, false);
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new GuangXiActivityAdapter(this, list);
		activityListView.setAdapter(adapter);
		// These must be set before getAdData runs just below, since it builds its URL from them.
		path = getIntent().getStringExtra("path");
		baseEpg = ((MyApplication) getApplication()).getEpgUrl();
		// Neither request waits for the other, so the list and the banner can appear in either
		// order.
		getData();
		getAdData();
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// the ad may not have been loaded yet
				if (adMap != null && adMap.get("0") != null && !adMap.get("0").isEmpty()
						&& adMap.get("0").get(0).getActionType() != null) {
					intentType(GuangXiNewsActivityActivity.this);
				}
			}
		});
		
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(GuangXiNewsActivityActivity.this,
						WebViewActivity.class);
				// Positions count the two header rows above the data, so position 2 maps to list
				// index 0; the keys read here are the ones getData stored.
				intent.putExtra("url", list.get(arg2-2).get("newsUrl").toString());
				intent.putExtra("title", list.get(arg2-2).get("title").toString());
				intent.putExtra("imageUrl", list.get(arg2-2).get("image").toString());
				startActivity(intent);
			}

		});
		activityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again at page 1, which makes getData clear the list first;
				// pull-up appends the next page, so after pages 1 and 2 pageNo becomes 3.
				if (refreshView.isHeaderShown()) {
					pageNo = 1;
					getData();
				} else {
					pageNo++;
					getData();
				}
			}
		});
	}
	
	/**
	 * 获取广告
	 */
	private void getAdData() {
		String id = path;
		String tempId = "";
		
		String url = baseEpg + Constant.getAdData(System.currentTimeMillis(), id, this, tempId);
		AppUtils.logUtil(TAG, id+"活动专区广告请求地址："+url,"1");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Assigning first makes adMap non-null when setAllViewData clears it; that method
				// then parses the same response again into this map.
				adMap = JSONUtils.getAdResult(responseInfo.result);
				setAllViewData(responseInfo.result);
			
			}
		});
	}
	/**
	 * 设置界面各项内容
	 */
	private void setAllViewData(String result) {
		adMap.clear();//确保数据为最新获取
		adMap.putAll(JSONUtils.getAdResult(result));
		// The image is shown only when the ad group under key "0" holds an ad.
		if (adMap.get("0") != null && !adMap.get("0").isEmpty()) {
			// Only the first ad of the group is shown; BitmapUtils loads its image URL into the
			// header image.
			bitmapUtils.display(imageView, adMap.get("0").get(0).getImgUrl());
		}
		
	}
	/*加载最新新闻列表*/
	private void getData(){

		// A load of page 1 replaces the list; a pull-up appends the next page to it.
		if (pageNo == 1) {
			list.clear();
			// Notifying straight after clearing empties the screen at once instead of waiting for
			// the new page.
			adapter.notifyDataSetChanged();
		}
		MyApplication myapp = (MyApplication) getApplication();
		String baseUrl = myapp.getNewsCms();
		// The section id comes from the intent's "id" extra, while the ad request used "path";
		// pageNo selects which page the server returns.
		String url = baseUrl + Constant.getNewsList(System.currentTimeMillis(),getIntent().getStringExtra("id"), String.valueOf(pageNo), this,"");
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "活动专区新闻列表："+url,"1");		
		http.send(HttpRequest.HttpMethod.GET, url, null,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The body must be a JSON array; JSONObject.get throws on a missing key, so
					// one incomplete item ends the loop and keeps only the items added before it.
					JSONArray jay = new JSONArray(responseInfo.result);
					for (int i = 0; i< jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						HashMap<String,Object> map = new HashMap<String, Object>();
						map.put("title", job.get("title"));
						map.put("id", job.get("id"));
						map.put("image", job.get("typeImg"));
						map.put("desc", job.get("description"));
						map.put("newsUrl", job.get("htmPath"));
						map.put("time", job.get("sortDate"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after both a full parse and a parse failure, so whatever was added is
				// shown and the pull indicator is released.
				adapter.notifyDataSetChanged();
				activityListView.onRefreshComplete();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// a failed pull-up asks for the same page again next time
				if (pageNo > 1) {
					pageNo--;
				}
				activityListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_guangxi_news_activity_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 设置页面跳转
	 */
	private void intentType(Context context) {
		
		String type = adMap.get("0").get(0).getActionType();
		// Reached only after the banner listener checked that group "0" has a first ad with a
		// non-null type, so these lookups do not hit null. Type "1" opens a web page, "2" to "5"
		// open detail screens by the ad's guid, and "6", "7" or any other value does nothing.
		if (type.equals("1")) {
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("url", adMap.get("0").get(0).getActionUrl());
			intent.putExtra("imageUrl", adMap.get("0").get(0).getImgUrl());
			context.startActivity(intent);
		}else if (type.equals("2")) {
			
			Intent intent = new Intent(context,VideoMovieFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			// seriesflag is passed for types "2" to "4" but not for "5", and only type "3" also
			// sends a sequence, fixed at "1".
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			context.startActivity(intent);
		}else if (type.equals("3")) {
			Intent intent = new Intent(context,VideoTVFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			intent.putExtra("sequence", "1");
			context.startActivity(intent);
		}else if (type.equals("4")) {
			Intent intent = new Intent(context,VideoVarietyFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			context.startActivity(intent);
		}else if (type.equals("5")) {
			Intent intent = new Intent(context,LiveFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			context.startActivity(intent);
		}else if (type.equals("6")) {
			
		}else if (type.equals("7")) {
			
		}
	}
}
