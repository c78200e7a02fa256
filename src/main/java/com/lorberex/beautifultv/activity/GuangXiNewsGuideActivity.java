/*
 * Starts two independent requests on create. One fetches a paged news list from the news CMS for
 * the "id" intent extra. The other fetches ad data from the EPG service for the "path" extra; the
 * first ad under key "0" supplies the header image. The list and adMap are filled by asynchronous
 * callbacks and read by the click handlers. Tapping a news row opens it in a web view, and tapping
 * the header image opens the screen chosen by that ad's action type.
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

import com.lorberex.beautifultv.adapter.GuangXiNewsReportAdapter;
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

/**
 * News list for the programme guide, with an ad image as the list header. A pull-down reloads page
 * 1 and a pull-up appends the next page.
 */
public class GuangXiNewsGuideActivity extends BaseActivity implements View.OnClickListener{

	private BitmapUtils bitmapUtils;
	private String baseEpg;//epg
	private String path;
	
	private Button backBtn;//返回
	
	/**
	 * Ads grouped by key, as parsed by JSONUtils.getAdResult; only the first entry under key "0"
	 * is used here.
	 */
	private HashMap<String, List<AdData>> adMap;
	private final String TAG = "GuangXiNewsGuideActivity";
	
	private PullToRefreshListView listView;
	private ImageView imageView;
	private List<HashMap<String, Object>> list;
	private GuangXiNewsReportAdapter adapter;
	/**
	 * 1-based page number for the news request; the value 1 also makes getData clear the list
	 * before loading.
	 */
	private int pageNo=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication app = (MyApplication) getApplication();
		baseEpg = app.getEpgUrl();
		
		adMap = new HashMap<String, List<AdData>>();
		bitmapUtils = new BitmapUtils(this);
		
		setContentView(R.layout.activity_guangxi_news_guide);
		
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_guide_back);
		backBtn.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_guide_listview);
		// BOTH lets the refresh listener tell pull-down from pull-up through isHeaderShown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		//头布局
		View view = getLayoutInflater().inflate(
				R.layout.news_list_image_headerview, null);
		imageView = (ImageView) view.findViewById(R.id.list_header_image);
		// The ad header sits ahead of the data rows in the inner ListView, so item positions are
		// offset. See onItemClick. Not selectable: only its image answers a tap.
		listView.getRefreshableView().addHeaderView(view, null, false);
		

		list = new ArrayList<HashMap<String,Object>>();
		adapter = new GuangXiNewsReportAdapter(GuangXiNewsGuideActivity.this, list);
		listView.setAdapter(adapter);
		
		path = getIntent().getStringExtra("path");
		
		// The two requests are independent, and either may finish first.
		getData();
		getAdData();
		
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 广告数据未加载时不响应
				if (adMap.get("0") == null || adMap.get("0").isEmpty()
						|| adMap.get("0").get(0).getActionType() == null) {
					
				} else {
					// The check above ensures intentType finds a first ad under "0" with a
					// non-null action type.
					intentType(GuangXiNewsGuideActivity.this);
				}
			}
		});
		
		//条目事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(GuangXiNewsGuideActivity.this, WebViewActivity.class);
				// The position counts the header rows that sit ahead of the data in the inner
				// ListView, so subtracting 2 maps position 2 to list index 0.
				intent.putExtra("url", list.get(arg2 - 2).get("newsUrl").toString());
				intent.putExtra("imageUrl", list.get(arg2 - 2).get("image").toString());
				intent.putExtra("title",list.get(arg2 - 2).get("title").toString());
				startActivity(intent);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					// No clear is needed here because getData clears the list for page 1.
					pageNo = 1;
					getData();
				} else {
					pageNo++;
					getData();
				}
			}
		});
	}
	
	private void getAdData(){
		// 获取广告数据
		String url = baseEpg+Constant.getAdData(System.currentTimeMillis(), path, this, "");
		// The ad request is chosen by the "path" intent extra.
		AppUtils.logUtil(TAG, path + "节目导视广告请求地址：" + url, "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url , new RequestCallBack<String>() {
			// Failure is ignored: adMap stays empty, so the header image stays unset and tapping
			// it does nothing.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				adMap = JSONUtils.getAdResult(arg0.result);
				setAllViewData(arg0.result);
			}
		});
	}
	
	private void setAllViewData(String result) {

		adMap.clear();
		adMap.putAll(JSONUtils.getAdResult(result));
		// An ad result without an ad under key "0" leaves the header image unset.
		if (adMap.get("0") == null || adMap.get("0").isEmpty()) {
			return;
		} else {
			//设置头部广告图
			bitmapUtils.display(imageView, adMap.get("0").get(0).getImgUrl());
		}
	}
	
	//请求数据
	private void getData(){
		// A load of page 1 replaces the list; a pull-up appends the next page to it.
		if (pageNo == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		
		// The base URL is read on every call; the category sent is the "id" intent extra.
		MyApplication app = (MyApplication) getApplication();
		String base = app.getNewsCms();
		String url = base + Constant.getNewsList(System.currentTimeMillis(), getIntent().getStringExtra("id"),
				String.valueOf(pageNo), this, "");
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "节目导视新闻列表：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// a failed pull-up asks for the same page again next time
				if (pageNo > 1) {
					pageNo--;
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				//解析数据
				try {

					// Each element must have title, id, typeImg, description and htmPath; json.get
					// throws for a missing key, which ends the loop and keeps the rows already
					// added.
					JSONArray array = new JSONArray(arg0.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", json.get("title"));
						map.put("id", json.get("id"));
						map.put("image", json.get("typeImg"));
						map.put("desc", json.get("description"));
						map.put("newsUrl", json.get("htmPath"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so a partial page appears and the refresh
				// indicator stops.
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
		// Only the back button is wired to this listener; the header image has its own.
		switch (v.getId()) {
		case R.id.activity_guangxi_news_guide_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 跳转界面选择
	 */
	private void intentType(Context context) {
		// Callers must make sure adMap holds a first ad under "0" whose action type is not null;
		// the image click handler checks this.
		String actionType = adMap.get("0").get(0).getActionType();
		// Action types "1" to "5" open the web page, movie, TV series, variety or live detail
		// screen; "6", "7" and any other value open nothing. For example, "3" starts
		// VideoTVFinalActivity with sequence "1".
		if (actionType.equals("1")) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("url", adMap.get("0").get(0).getActionUrl());
			intent.putExtra("imageUrl", adMap.get("0").get(0).getImgUrl());
			context.startActivity(intent);
		} else if (actionType.equals("2")) {
			Intent intent = new Intent(context, VideoMovieFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			context.startActivity(intent);
		} else if (actionType.equals("3")) {
			Intent intent = new Intent(context, VideoTVFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			// Only the TV target gets a sequence extra, and it is always "1".
			intent.putExtra("sequence", "1");
			context.startActivity(intent);
		} else if (actionType.equals("4")) {
			Intent intent = new Intent(context, VideoVarietyFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			context.startActivity(intent);
		} else if (actionType.equals("5")) {
			// Unlike targets "2" to "4", the live target gets no seriesflag extra.
			Intent intent = new Intent(context, LiveFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			context.startActivity(intent);
		} else if (actionType.equals("6")) {
		} else if (actionType.equals("7")) {
		}
	}
}
