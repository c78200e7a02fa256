/*
 * Shows a pull-to-refresh news list under a header whose ViewPager holds ad pages. Both the ad
 * request and the news-list request go through one HttpManager, and onHttpCallBack routes each
 * result by the same key string used to read the cache and send the request. Cached responses for
 * both keys are drawn first in onCreateView, and network results then replace them. The shared
 * pageNo, set by the refresh listener and read by refreshList, decides whether a news response
 * replaces the rows or is appended. setId and setPath must be called before the view is created,
 * because the request URLs are built from id and path.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻lianghui列表的fragment
 */
public class NewsFragmentLianghui extends Fragment implements HttpManager.OnHttpCallBackListener {

	public static final String TAG = "NewsFragmentLianghui";

	private PullToRefreshListView newsListView;

	// viewpager控件
	private ViewPager viewPager;

	private HttpManager manager = new HttpManager();
	private HashMap<String, List<AdData>> adMap;
	private List<AdData> adImageList;
	private int pageNo = 1;
	private NewsOtherGridAdapter adapter;
	private List<HashMap<String, Object>> list;
	private String baseEpg;
	private String baseCms;
	private String id;
	private String path;

	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on every view creation so the first response after a rebuilt view replaces the
		// rows instead of appending to rows from before.
		pageNo =  1;
		View view = inflater.inflate(R.layout.fragment_news_first, container, false);
		newsListView = (PullToRefreshListView) view.findViewById(R.id.news_first_listview);
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new NewsOtherGridAdapter(getActivity(), list);
		newsListView.setAdapter(adapter);
		View v = inflater.inflate(R.layout.news_lianghui_list_vp_headerview, null);
		newsListView.getRefreshableView().addHeaderView(v, null, false);
		viewPager = (ViewPager) v.findViewById(R.id.news_first_viewpager);
		viewPager.setOffscreenPageLimit(2);
		adImageList = new ArrayList<AdData>();
		adMap = new HashMap<String, List<AdData>>();
		// The ad header is filled from the last cached ad response, if there is one, before any
		// network reply arrives.
		String imgcache = manager.getCache("cache_newsIndex");
		if (imgcache != null) {
			setAllViewData(imgcache);
		}
		String municache = manager.getCache("cache_newsHotList");
		if (municache != null) {
			list.clear();
			refreshList(municache);
		}
		// The base URLs are read here, before getData and getNewsListData run, because both build
		// their URLs from baseEpg and baseCms.
		MyApplication application = (MyApplication)getActivity().getApplication();
		baseCms = application.getNewsCms();
		baseEpg = application.getEpgUrl();
		// The listener is registered before the first request is sent, so no reply can arrive
		// without somewhere to go.
		manager.setOnHttpCallBackListener(this);
		// The ad request passes false as the third argument to manager.get, while the news-list
		// request passes true.
		getData(false);
		//===========================================================================
		//新闻列表
		//====================================================================
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1, whose response replaces list; pull-up asks for the
				// next page, whose response refreshList appends to it.
				if(refreshView.isHeaderShown()){//下拉刷新
					pageNo = 1;
					getNewsListData();
				}else{//加载更多
					pageNo++;
					getNewsListData();
				}
			}
		});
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
		// Requests the first news page only after the refresh and click listeners are in place.
		getNewsListData();
		return view;
	}
	/**
	 * 获取广告信息
	 */
	private void getData(boolean isbroadcast) {
		// The current time in milliseconds is part of the URL, so each request URL is different.
		String url = baseEpg+Constant.getAdData(System.currentTimeMillis(),path, getActivity(), "");
		AppUtils.logUtil(TAG, path+"新闻lianghui广告请求地址：" + url, "1");
		manager.get("cache_newsIndex", url, isbroadcast);
	}
	
	/**
	 * 获取新闻列表信息
	 */
	private void getNewsListData() {
		String url = baseCms + Constant.getNewsList(System.currentTimeMillis(), id, String.valueOf(pageNo), getActivity(), "");
		AppUtils.logUtil(TAG, "lianghui新闻列表" + url, "1");
		manager.get("cache_newsHotList", url, true);
	}

	@Override
	public void onHttpCallBack(String key,boolean success, String result) {
		// A reply can arrive after the fragment has left its activity, and returning here avoids
		// using a null activity for toasts and adapters.
		if (getActivity() == null) {
			return;
		}
		if(success){
			if(key.equals("cache_newsHotList")){
				refreshList(result);
			}else if(key.equals("cache_newsIndex")){
				// adMap is replaced here, and setAllViewData then clears it and refills it from
				// the same result.
				adMap = JSONUtils.getAdResult(result);
				AppUtils.logUtil(TAG, "新闻广告 ： +++++++++++++ " + result, "1");
				setAllViewData(result);
			}
		}else{
			// Either request failing shows the toast and stops the indicator. pageNo keeps any
			// value the pull-up already raised it to.
			AppUtils.showToast(getActivity(), "网络错误!", Toast.LENGTH_SHORT);
			newsListView.onRefreshComplete();
		}
	}
	/**
	 * 
	 * 这里继续在此方法中写 添加数据到适配器 和 刷新适配器 以及 PullToRefreshListView 刷新状态的停止
	 */

	private void refreshList(String result){
		// Page 1 replaces the rows; later pages are appended. If parsing fails partway, the rows
		// added before the error stay, and the adapter is still notified and the refresh indicator
		// stopped.
		if (pageNo == 1) {
			list.clear();
		}
		JSONArray array;
		try {
			array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Six fields are copied, with typeImg stored as "image" and htmPath as "newsUrl".
				// A missing field throws JSONException, which ends the loop at that item.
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

	/**
	 * 设置图片显示方法
	 * 
	 */
	private void setAllViewData(String result) {
		// If the result parses to no groups, the method returns before touching adImageList or the
		// pager, so the current pages stay.
		adMap.clear();
		adMap.putAll(JSONUtils.getAdResult(result));
		if (adMap == null || adMap.size() == 0){
			return;
		}
        adImageList.clear();
        // Only the ad group under key "0" is copied into adImageList.
        adImageList.addAll(adMap.get("0"));
        // The pager always gets a new adapter with five pages. Page 0 is the auto-scrolling
        // fragment given the whole adMap, and pages 1 to 4 are text fragments labelled with their
        // index, for example "Fragment 3".
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                switch (i) {
                    case 0:
                    	try {
                    		// If constructing the auto-scroll fragment throws, control falls
                    		// through to the default branch, and page 0 becomes a text fragment
                    		// labelled "Fragment 0".
                    		return new AutoScrollPagerFragment(getActivity(),adMap);
                    	} catch (Exception e) {
                    	}
                    default:
                    	return TextFragment.newInstance("Fragment " + i,getActivity());
                }
            }
            @Override
            public int getCount() {
                // The page count is fixed at five, whatever the number of ads.
                return 5;
            }
        });
	}
	
	/**
	 * Used as the category id in the news-list URL, so it must be set before onCreateView runs.
	 */
	public void setId(String id){
		this.id = id;
	}
	
	/**
	 * Used in the ad URL, so it must be set before onCreateView runs.
	 */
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
