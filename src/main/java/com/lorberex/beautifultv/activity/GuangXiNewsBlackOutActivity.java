/*
 * Shows a section's news as a paged list and offers two actions: opening UploadActivity and
 * placing a phone call. onCreate wires the buttons and the list, then getData loads page pageNo
 * into the list shared with the adapter. Pulling down resets to page 1 and replaces the list,
 * pulling up appends the next page, and a failed request steps pageNo back. A row tap opens the
 * item in WebViewActivity.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorberex.beautifultv.adapter.GuangXiBlackOutAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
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

public class GuangXiNewsBlackOutActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backBtn;
	private GuangXiBlackOutAdapter adapter;
	private List<HashMap<String, Object>> list;
	private PullToRefreshListView listView;
	/**
	 * Page to request next; the refresh listener sets or increments it before each getData call.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangxi_news_black_out);
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_black_out_back);
		backBtn.setOnClickListener(this);
		// The back button gets this listener both through backBtn and again by id here; either way
		// onClick handles it.
		findViewById(R.id.activity_guangxi_news_black_out_want)
				.setOnClickListener(this);
		findViewById(R.id.activity_guangxi_news_black_out_back)
				.setOnClickListener(this);
		findViewById(R.id.activity_guangxi_news_black_out_call)
				.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_black_out_list_view);
		// BOTH lets onRefresh tell a pull-down (header shown) from a pull-up load of the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new GuangXiBlackOutAdapter(this, list);
		listView.setAdapter(adapter);
		getData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(GuangXiNewsBlackOutActivity.this,
						WebViewActivity.class);
				// Only one header row sits above the data here, with no image header, so
				// subtracting 1 maps position 1 to list index 0.
				intent.putExtra("url", list.get(arg2-1).get("newsUrl").toString());
				intent.putExtra("title", list.get(arg2-1).get("title").toString());
				intent.putExtra("imageUrl", list.get(arg2-1).get("image").toString());
				startActivity(intent);
			}

		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					// Restarting at 1 makes getData clear the list; the else branch appends, so
					// after pages 1 and 2 pageNo becomes 3.
					pageNo = 1;
					getData();
				} else {
					pageNo++;
					getData();
				}
			}
		});
	}

	/* 加载最新新闻列表 */
	private void getData() {

		// A load of page 1 replaces the list; a pull-up appends the next page to it.
		if (pageNo == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		MyApplication myapp = (MyApplication) getApplication();
		String baseUrl = myapp.getNewsCms();
		String url = baseUrl
				+ Constant.getNewsList(System.currentTimeMillis(), getIntent()
						.getStringExtra("id"), String.valueOf(pageNo), this, "");
		HttpUtils http = new HttpUtils();
		String TAG = "GuangXiNewsBlackOutActivity";
		AppUtils.logUtil(TAG, "新闻爆料新闻列表：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// JSONObject.get throws on a missing key, so one incomplete item ends the loop
					// and keeps only the items before it.
					JSONArray jay = new JSONArray(responseInfo.result);
					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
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
				// Runs after a parse failure too, so added rows are shown and the pull indicator
				// is released.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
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
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_guangxi_news_black_out_back:
			finish();
			break;
		case R.id.activity_guangxi_news_black_out_want:
			Intent intent = new Intent(this, UploadActivity.class);
			intent.putExtra("from", "新闻爆料");
			intent.putExtra("uploadsize", "0");
			startActivity(intent);
			break;
		case R.id.activity_guangxi_news_black_out_call:
			// ACTION_CALL dials at once instead of opening the dialer, and Android allows it only
			// with the CALL_PHONE permission.
			Intent it = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + "0000" + "-" + "5550123"));
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
