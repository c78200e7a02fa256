/*
 * Shows a paged news list for the category id passed in the intent, with a header ad on top.
 * onCreate adds the header view before the adapter and then starts two independent requests.
 * getData appends one page of news rows to the list the adapter shows. getAdData loads the ad
 * slots for the intent's "path" into adMap and fills the header from slot "0". Pull-down clears
 * the list and reloads page 1, and pull-up requests the next page. Tapping a row opens the article
 * in WebViewActivity, while tapping the header goes through intentType, which picks a target
 * screen from the ad's action type.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class GuangXiNewsReportActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG = "GuangXiNewsReportActivity";
	private Button backBtn;
	private Button searchBtn;
	private Button uploadBtn;
	private GuangXiNewsReportAdapter adapter;
	private BitmapUtils bitmapUtils;
	private List<HashMap<String,Object>> list;
	/**
	 * Ad slots keyed by slot name. Only slot "0" is read here, and its first entry drives both the
	 * header view and intentType. The map stays empty until getAdData succeeds.
	 */
	private HashMap<String, List<AdData>> adMap;
	private PullToRefreshListView listView;
	/**
	 * 1-based page number sent with the news list request.
	 */
	private int pageNo = 1;
	private String path;
	private TextView title;
	private String baseEpg;
	
	private ImageView imageView;
	private TextView adTitle;
	private TextView adDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guangxi_news_report);
		MyApplication app = (MyApplication) getApplication();
		baseEpg = app.getEpgUrl();
		adMap = new HashMap<String, List<AdData>>();
		bitmapUtils = new BitmapUtils(this);
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_report_back);
		backBtn.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.activity_main_search);
		uploadBtn = (Button) findViewById(R.id.activity_main_upload);
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_report_gridview);
		title = (TextView) findViewById(R.id.activity_guangxi_news_report_title);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 图片头
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.news_list_image_headerview, null);
		imageView = (ImageView) view.findViewById(R.id.list_header_image);
		adTitle = (TextView) view.findViewById(R.id.other_activity_viewpager_title);
		adDesc = (TextView) view.findViewById(R.id.other_activity_viewpager_desc);
		// The header is added before setAdapter below. Older ListView versions reject
		// addHeaderView once an adapter is set. Not selectable: only its image answers a tap.
		listView.getRefreshableView().addHeaderView(view, null, false);
		list = new ArrayList<HashMap<String,Object>>();
		
		adapter = new GuangXiNewsReportAdapter(GuangXiNewsReportActivity.this, list);
		listView.setAdapter(adapter);
		path = getIntent().getStringExtra("path");
		title.setText(getIntent().getStringExtra("title"));
		// The two requests run in parallel and may finish in either order. Neither one reads the
		// other's data.
		getData();
		getAdData();
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GuangXiNewsReportActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GuangXiNewsReportActivity.this,UploadActivity.class);
				intent.putExtra("from", "main");
				intent.putExtra("uploadsize", "0");
				startActivity(intent);
			}
		});
		
		/** 头广告点击 */
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the header does nothing until slot "0" has been loaded with an ad.
				if (adMap.get("0")!=null && !adMap.get("0").isEmpty()) {
					intentType(GuangXiNewsReportActivity.this);
				}
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GuangXiNewsReportActivity.this,WebViewActivity.class);
				// Positions count the header rows that come before the data. Subtracting 2 maps
				// position 2 to list index 0, and one of those two rows is the ad header added
				// above.
				intent.putExtra("url", list.get(position-2).get("newsUrl").toString());
				intent.putExtra("title", list.get(position-2).get("title").toString());
				intent.putExtra("imageUrl", list.get(position-2).get("image").toString());
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1 and clears the rows, so they are gone until the
				// response arrives. Pull-up appends the next page.
				if (refreshView.isHeaderShown()) {
					pageNo = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					getData();
				}else{
					pageNo = pageNo + 1;
					getData();
				}
			}
		});
	}
	
	private void getAdData(){
		// The "path" extra selects which ad set is requested. The timestamp keeps each URL
		// distinct.
		String url = baseEpg+Constant.getAdData(System.currentTimeMillis(),path,GuangXiNewsReportActivity.this,"");
		AppUtils.logUtil(TAG, path+"新闻抢先版广告请求地址："+url, "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// setAllViewData below clears adMap and refills it from the same response text.
				// The header and the tap handler therefore both see the map built there.
				adMap = JSONUtils.getAdResult(responseInfo.result);
				setAllViewData(responseInfo.result);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	
	/** 设置所有View */
	private void setAllViewData(String result){
		adMap.clear();
		adMap.putAll(JSONUtils.getAdResult(result));
		// The header reads the first ad of slot "0", so it is filled only when that slot has one.
		if (adMap.get("0")!=null && !adMap.get("0").isEmpty()) {
			bitmapUtils.display(imageView, adMap.get("0").get(0).getImgUrl());
			adTitle.setText(adMap.get("0").get(0).getTitle());
			adDesc.setText(adMap.get("0").get(0).getDesc());
		}
	}
	
	private void getData(){
		// The news base URL is read from the application on each call rather than kept in a field.
		// The category id comes from the intent's "id" extra.
		MyApplication app = (MyApplication) getApplication();
		String base = app.getNewsCms();
		String url = base+Constant.getNewsList(System.currentTimeMillis(),getIntent().getStringExtra("id"),String.valueOf(pageNo),GuangXiNewsReportActivity.this,"");
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "新闻抢先报新闻列表：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url,null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray jsonArray = new JSONArray(responseInfo.result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", object.get("title"));
						map.put("id", object.get("id"));
						// Response fields are renamed as they are stored: typeImg becomes "image",
						// description becomes "desc" and htmPath becomes "newsUrl". The row click
						// handler reads these new names.
						map.put("image", object.get("typeImg"));
						map.put("desc", object.get("description"));
						map.put("newsUrl", object.get("htmPath"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the list refreshes and the pull indicator closes
				// even when parsing stops part way. Rows parsed before the error are kept.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// a failed pull-up asks for the same page again next time
				if (pageNo > 1) {
					pageNo--;
				}
				listView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Search and upload have their own listeners, so only the back button reaches this switch.
		switch (view.getId()) {
		case R.id.activity_guangxi_news_report_back:
			this.finish();
			break;
		default:
			break;
		}		
	}
	
	/** 从广告内容的type中获取类型进行跳转 */
	private void intentType(Context context){
		// Callers check that slot "0" holds at least one ad before calling. Types "1" to "5" open
		// WebViewActivity, VideoMovieFinalActivity, VideoTVFinalActivity,
		// VideoVarietyFinalActivity and LiveFinalActivity in that order. "6", "7" and any other
		// value do nothing. For example, type "3" passes the guid as "id", plus img, title and
		// seriesflag, and adds sequence "1". The type "5" target gets no seriesflag.
		String type = adMap.get("0").get(0).getActionType();
		if (type.equals("1")) {
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.putExtra("url", adMap.get("0").get(0).getActionUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("imageUrl", adMap.get("0").get(0).getImgUrl());
			context.startActivity(intent);
		}else if (type.equals("2")) {
			Intent intent = new Intent(context,VideoMovieFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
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
