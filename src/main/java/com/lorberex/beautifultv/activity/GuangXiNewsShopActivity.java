/*
 * Shows a paged news list fetched as a JSON array from the news CMS, under a banner whose image
 * and tap target come from a separate ad request. onCreate wires the views and then fires both
 * requests, whose callbacks fill the shared list and adMap that the click handlers read later.
 * pageNo is shared between the refresh listener and getData: the listener sets it before each
 * call, and a failed load rolls it back. Tapping an item opens its page in WebViewActivity, and
 * tapping the banner passes the first ad under key "0" to intentType, which picks a screen by its
 * action type.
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
 * Lists news items under an ad image header, with pull down to reload page 1 and pull up to append
 * the next page.
 */
public class GuangXiNewsShopActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="GuangXiNewsShopActivity";
	private ImageView imageView;
	private PullToRefreshListView listView;
	/**
	 * Row data shared with the adapter; each map holds title, id, image, desc and newsUrl from one
	 * JSON item, and the adapter is notified after every change.
	 */
	private List<HashMap<String,Object>> list;
	private GuangXiNewsReportAdapter adapter;
	private BitmapUtils bitmapUtils;
	private Button backBtn;
	/**
	 * EPG base URL from the application; the ad query built by Constant.getAdData is appended to
	 * it.
	 */
	private String baseEpg;
	/**
	 * Ad groups keyed by string, filled by the ad response; only the first ad under key "0" is
	 * used, for the banner image and its tap.
	 */
	private HashMap<String, List<AdData>> adMap;
	/**
	 * Value of the "path" extra, sent with the ad request and written to its log line.
	 */
	private String path;
	/**
	 * Page to request next: 1 means reload from scratch, higher values append to the rows already
	 * shown.
	 */
	private int pageNo=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangxi_news_shop);
		MyApplication application= (MyApplication) getApplication();
		baseEpg = application.getEpgUrl();
		adMap=new HashMap<String, List<AdData>>();
		bitmapUtils = new BitmapUtils(this);
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_shop_back);
		backBtn.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_shop_gridview);
		// BOTH enables pull-down to reload and pull-up for the next page; onRefresh tells the two
		// apart by which end is showing.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		View header= getLayoutInflater().inflate(R.layout.news_list_image_headerview, null);
		imageView=(ImageView) header.findViewById(R.id.list_header_image);
		// The header must be added before the adapter is set, because it shifts every item's list
		// position. Not selectable: only its image answers a tap.
		listView.getRefreshableView().addHeaderView(header, null, false);
		list = new ArrayList<>();
		adapter = new GuangXiNewsReportAdapter(this, list);
		listView.setAdapter(adapter);
		// Read before getAdData runs, because that method builds its URL from path.
		path=getIntent().getStringExtra("path");
		// Both requests run at the same time and their callbacks may finish in either order, since
		// each writes only its own state.
		getData();
		getAdData();
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks each step of the chain because intentType reads
				// adMap.get("0").get(0).getActionType() with no checks; a tap before the ad
				// response arrives, or when it has no ad under "0", does nothing.
				if (adMap.get("0") != null && !adMap.get("0").isEmpty() && adMap.get("0").get(0).getActionType()!=null) {// 判断跳转类型
					intentType(GuangXiNewsShopActivity.this);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent= new Intent(GuangXiNewsShopActivity.this,WebViewActivity.class);
					// position also counts the header rows ahead of the items; the code takes the
					// first news item to be position 2, so position 2 maps to list.get(0).
					intent.putExtra("url", list.get(position-2).get("newsUrl").toString());
					intent.putExtra("title", list.get(position-2).get("title").toString());
					intent.putExtra("imageUrl", list.get(position-2).get("image").toString());
					startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull from the top resets to page 1, which getData turns into a full reload; a pull
			// from the bottom steps to the next page and appends, e.g. after pages 1 and 2 a
			// pull-up requests page 3.
			if(refreshView.isHeaderShown()){
				pageNo=1;
				getData();
			}else {
				pageNo++;
				getData();
			}
			}
		});
	}
	
	private void getAdData() {
		/** 获取广告的json部分 **/
		String URL = baseEpg
				+ Constant.getAdData(System.currentTimeMillis(), path , this, "");
		AppUtils.logUtil(TAG, path+"\u7231\u5fc3\u5546\u57ce\u5e7f\u544a\u8bf7\u6c42\u5730\u5740\uff1a"+URL, "1");
		HttpUtils h = new HttpUtils();
		// A failed ad request is ignored: adMap stays without key "0", so the banner shows no ad
		// image and taps on it do nothing.
		h.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// adMap receives the parsed ad groups here; setAllViewData then clears it and
				// fills it again from the same response before loading the banner image.
				adMap=JSONUtils.getAdResult(responseInfo.result);
				setAllViewData(responseInfo.result);
			}
		});
	}
	
	/**
	 * Replaces adMap's contents with the parsed result, then shows the image of the first ad under
	 * key "0" when there is one.
	 */
	private void setAllViewData(String result) {
		adMap.clear();
		adMap.putAll(JSONUtils.getAdResult(result));
		if(adMap.get("0")!=null&& !adMap.get("0").isEmpty()){
			bitmapUtils.display(imageView, adMap.get("0").get(0).getImgUrl());
		}
		
	}

	private void getData() {
		// A load of page 1 replaces the list; a pull-up appends the next page to it.
		if (pageNo == 1) {
			// Clearing and notifying before the request keeps old rows from showing above the new
			// ones, and leaves the list empty if the reload fails.
			list.clear();
			adapter.notifyDataSetChanged();
		}
		MyApplication app = (MyApplication) getApplication();
		// The category comes from the "id" extra and the page from pageNo, so pageNo 3 asks for
		// the third page of that category.
		String url = app.getNewsCms() + Constant.getNewsList(System.currentTimeMillis(), getIntent().getStringExtra("id"), String.valueOf(pageNo), this, "");
		HttpUtils httpUtils = new HttpUtils();
		AppUtils.logUtil(TAG, "\u7231\u5fc3\u5546\u57ce\u65b0\u95fb\u5217\u8868\uff1a"+url, "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// a failed pull-up asks for the same page again next time
				if (pageNo > 1) {
					pageNo--;
				}
				// Ends the refresh indicator on either end so the list accepts the next pull.
				listView.onRefreshComplete();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The body must be a JSON array; a non-array body or a missing field throws
					// JSONException, which stops the loop, keeps the rows already added and still
					// reaches the notify below.
					JSONArray arr= new JSONArray(responseInfo.result);
					for(int i=0;i<arr.length();i++){
						JSONObject jsonObject = arr.getJSONObject(i);
						HashMap<String, Object> map= new HashMap<String, Object>();
						map.put("title", jsonObject.get("title"));
						map.put("id", jsonObject.get("id"));
						// Server field names differ from the map keys: typeImg becomes image,
						// description becomes desc and htmPath becomes newsUrl, which the item
						// click reads.
						map.put("image", jsonObject.get("typeImg"));
						map.put("desc", jsonObject.get("description"));
						map.put("newsUrl", jsonObject.get("htmPath"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both a parsed and an unparsable response, so the indicator stops and
				// any rows added before an error are shown.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.activity_guangxi_news_shop_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 判断小类型，做不同跳转
	 */
	private void intentType(Context context ) {
		/** 跳转类型 **/
		String actionType = adMap.get("0").get(0).getActionType();
		// actionType picks the target: 1 opens actionUrl in WebViewActivity; 2, 3 and 4 open the
		// movie, TV and variety detail screens with guid, image, title and seriesflag; 5 opens
		// LiveFinalActivity with guid, image and title; 6 and 7 follow below; any other value does
		// nothing.
		if (actionType.equals("1")) {// 1，链接
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", adMap.get("0").get(0).getActionUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("imageUrl", adMap.get("0").get(0).getImgUrl());
			context.startActivity(intent);
		} else if (actionType.equals("2")) {// 跳转详情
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
			// Only the TV target gets a sequence extra, fixed at "1".
			intent.putExtra("sequence", "1");
			context.startActivity(intent);
		} else if (actionType.equals("4")) {
			Intent intent = new Intent(context, VideoVarietyFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			intent.putExtra("seriesflag", adMap.get("0").get(0).getSeriesflag());
			context.startActivity(intent);
		} else if (actionType.equals("5")) {// 跳转直播
			Intent intent = new Intent(context, LiveFinalActivity.class);
			intent.putExtra("id", adMap.get("0").get(0).getGuid());
			intent.putExtra("img", adMap.get("0").get(0).getImgUrl());
			intent.putExtra("title", adMap.get("0").get(0).getTitle());
			context.startActivity(intent);
		} else if (actionType.equals("6")) {/** 跳转列表 **/
			finish();
			finish();
			MainActivity mainActivity = new MainActivity();
			mainActivity.intentList(adMap.get("0").get(0).getListtype());
		} else if (actionType.equals("7")) {/** 广告条 **/
		}
	}
}
