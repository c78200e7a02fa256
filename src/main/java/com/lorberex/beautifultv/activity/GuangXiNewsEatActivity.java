/*
 * Shows a section's news as a paged list under an image header row. onCreate adds the header,
 * attaches an adapter built on list and calls getData, which loads page pageNo into that list.
 * Pulling down resets to page 1 and replaces the list, pulling up appends the next page, and a
 * failed request steps pageNo back. A row tap opens the item in WebViewActivity once its index is
 * checked.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorberex.beautifultv.adapter.GuangXiEatAdapter;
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

public class GuangXiNewsEatActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backBtn;
	private GuangXiEatAdapter adapter;
	private List<HashMap<String, Object>> list;
	private PullToRefreshListView listView;
	private ImageView imageView;
	/**
	 * Page to request next; set or incremented by the refresh listener before each getData call.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangxi_news_eat);

		backBtn = (Button) findViewById(R.id.activity_guangxi_news_eat_back);
		backBtn.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.activity_guangxi_news_eat_gridview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		View v = getLayoutInflater().inflate(R.layout.news_list_image_headerview, null);
		imageView = (ImageView) v.findViewById(R.id.list_header_image);
		// The one-argument form makes the header selectable, so taps on it reach the item listener
		// below and are dropped by its range check.
		listView.getRefreshableView().addHeaderView(v);
		
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new GuangXiEatAdapter(this, list);
		listView.setAdapter(adapter);
		getData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// skip the pull-to-refresh header and the image header
				int index = arg2 - 2;
				// Header taps give a negative index, e.g. position 1 gives -1, and positions past
				// the data exceed the list size; both return without opening anything.
				if (index < 0 || index >= list.size()) {
					return;
				}
				Intent intent = new Intent(GuangXiNewsEatActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", list.get(index).get("newsUrl").toString());
				intent.putExtra("imageUrl", list.get(index).get("image").toString());
				intent.putExtra("title", list.get(index).get("title").toString());
				startActivity(intent);
			}

		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					// Restarting at 1 makes getData clear the list; otherwise the next page is
					// appended.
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
		String TAG = "GuangXiNewsEatActivity";
		AppUtils.logUtil(TAG, "吃喝喜乐会新闻列表：" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// JSONObject.get throws on a missing key, so one incomplete item ends the
					// loop, keeping earlier items.
					JSONArray jay = new JSONArray(responseInfo.result);
					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", job.get("title"));
						map.put("id", job.get("id"));
						map.put("image", job.get("typeImg"));
						map.put("desc", job.get("description"));
						map.put("newsUrl", job.get("htmPath"));
						// No "time" field is stored for these rows, unlike the other two lists.
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a parse failure too, so added rows appear and the pull indicator is
				// released.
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

		case R.id.activity_guangxi_news_eat_back:
			finish();
			break;

		default:
			break;
		}
	}
}
