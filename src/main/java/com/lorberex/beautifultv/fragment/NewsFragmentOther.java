/*
 * Shows a pull-to-refresh news list for one category under a header with a single ad image, title
 * and description. Each request is sent with its own xUtils HttpUtils and answered in its own
 * callback, without any cache. The shared pageNo, changed by the refresh listener and read in the
 * list callback, decides between replacing rows and appending them. A failed list request lowers
 * pageNo again. setId and setPath must be set before the view is created, since the URLs use id
 * and path.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.adapter.NewsOtherGridAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.HttpManager;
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
 * 新闻其他分类列表的fragment
 */
public class NewsFragmentOther extends Fragment {

	private static final String TAG = "NewsFragmentOther";

	private PullToRefreshListView newsListView;
	
	private TextView descText,titleText;
	private ImageView imageView;
	private NewsOtherGridAdapter adapter;
	private List<HashMap<String, Object>> list;
	private String baseEpg;
	private String path;
	/**
	 * Current list page, starting at 1. Pull-down resets it, pull-up raises it, and a failure
	 * after a pull-up lowers it.
	 */
	private int pageNo;
	private String id;
	/**
	 * Loads the header ad image from its URL into imageView.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Ad groups by key. Only the first ad of group "0" is used, both for the header and for the
	 * click target.
	 */
	private HashMap<String, List<AdData>> adMap;
	private HttpManager manager = new HttpManager();

	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageNo =  1;
		View view = inflater.inflate(R.layout.fragment_news_other, container, false);
		MyApplication application = (MyApplication)getActivity().getApplication();
		baseEpg = application.getEpgUrl();
		adMap = new HashMap<String, List<AdData>>();
		bitmapUtils = new BitmapUtils(getActivity());
		newsListView = (PullToRefreshListView) view.findViewById(R.id.news_other_listview);
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new NewsOtherGridAdapter(getActivity(), list);
		newsListView.setAdapter(adapter);
		View v = inflater.inflate(R.layout.news_list_image_headerview, null);
		imageView = (ImageView) v.findViewById(R.id.list_header_image);
		newsListView.getRefreshableView().addHeaderView(v, null, false);
		titleText = (TextView) v.findViewById(R.id.other_activity_viewpager_title);
		descText = (TextView) v.findViewById(R.id.other_activity_viewpager_desc);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The size check only proves some group exists. The lines below also need group
				// "0" to exist and to hold at least one ad.
				if (adMap != null && adMap.size() > 0) {
					// Opens the web page only for an ad whose action type is set. Otherwise the
					// click does nothing.
					if (adMap.get("0").get(0).getActionType() != null) {
						Intent intent = new Intent(getActivity(),WebViewActivity.class);
						intent.putExtra("url", adMap.get("0").get(0).getActionUrl());
						intent.putExtra("imageUrl", adMap.get("0").get(0).getImgUrl());
						intent.putExtra("title", adMap.get("0").get(0).getTitle());
						startActivity(intent);
					}
				}
			}
		});
		//===========================================================================
		//新闻列表
		//====================================================================
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				// Positions include the header rows above the news rows, which are not selectable.
				// Subtracting 2 maps the first news row to list index 0.
				intent.putExtra("url", list.get(position-2).get("newsUrl").toString());
				intent.putExtra("imageUrl", list.get(position-2).get("image").toString());
				intent.putExtra("title", list.get(position-2).get("title").toString());
				startActivity(intent);
			}
		});
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1, whose response replaces list; pull-up asks for the
				// next page, whose response is appended to it.
				if(refreshView.isHeaderShown()){//下拉刷新
					pageNo =  1;
					getData();
				}else{//加载更多
					pageNo++;
					getData();
				}
			}
		});
		//=======================================================================
		//新闻列表和广告请求
		//======================================================================
		getData();
		getAdData();
		return view;
	}
	/**
	 * 获取广告信息
	 */
	private void getAdData() {
		// The ad URL is built from the EPG base, the current time and path.
		String url = baseEpg+Constant.getAdData(System.currentTimeMillis(),path, getActivity(), "");
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "新闻other广告请求地址：" + url + "---", "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// On failure the header keeps its layout defaults and the click handler finds nothing
			// to open.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// adMap is replaced here, and setAllViewData then clears it and refills it from
				// the same response.
				adMap = JSONUtils.getAdResult(responseInfo.result);
				AppUtils.logUtil(TAG, "新闻广告 ： +++++++++++++ " + responseInfo.result, "1");
				setAllViewData(responseInfo.result);
			}
		});
	}
	/**
	 * 获取新闻列表信息
	 */
	private void getData() {
		// The news base URL is read from the application on every call, not kept in a field.
		MyApplication application = (MyApplication)getActivity().getApplication();
		String base = application.getNewsCms();
		HttpUtils http = new HttpUtils();
		String url = base + Constant.getNewsList(System.currentTimeMillis(), id, String.valueOf(pageNo), getActivity(), "");
		AppUtils.logUtil(TAG, "other新闻列表 ========== " + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The failed page is asked for again by the next pull-up.
				if (pageNo > 1) {
					pageNo--;
				}
				newsListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Page 1 replaces the rows; later pages are appended. If parsing fails partway, the
				// rows added before the error stay, and the adapter is still notified and the
				// refresh indicator stopped.
				if (pageNo == 1) {
					list.clear();
				}
				JSONArray array;
				try {
					array = new JSONArray(responseInfo.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Six fields are copied, with typeImg stored as "image" and htmPath as
						// "newsUrl". A missing field throws JSONException, which ends the loop at
						// that item.
						map.put("title", object.get("title"));
						map.put("id", object.get("id"));
						map.put("image", object.get("typeImg"));
						map.put("desc", object.get("description"));
						map.put("newsUrl", object.get("htmPath"));
						map.put("shortTitle", object.get("shortTitle"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				newsListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 设置图片显示方法
	 * 
	 */
	private void setAllViewData(String result) {
		// An empty parse result returns early and leaves the header as it was.
		adMap.clear();
		adMap.putAll(JSONUtils.getAdResult(result));
		if (adMap == null || adMap.size() == 0){
			return;
		}
        // Title, description and image all come from the first ad in group "0", which must exist
        // once the map is non-empty.
        titleText.setText(adMap.get("0").get(0).getTitle());
        descText.setText(adMap.get("0").get(0).getDesc());
        bitmapUtils.display(imageView, adMap.get("0").get(0).getImgUrl());
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public void setPath(String path){
		this.path = path;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
}
