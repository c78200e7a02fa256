/*
 * Shows the first news channel: a pull-to-refresh article list with an ad header that holds a
 * carousel pager and two live-item images. Two requests share one HttpManager and one callback,
 * told apart by key. "cache_newsIndex" carries ad data from the EPG base plus path, and
 * "cache_newsHotList" carries a page of articles selected by channel id and pageNo. setId and
 * setPath must be called before the view is created, because onCreateView sends both requests.
 * Cached replies, when present, fill the views before the network answers.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.adapter.NewsOtherGridAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BasePageChangeListener;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.HttpManager;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻第一个分类页
 */
public class NewsFragmentFirst extends Fragment implements HttpManager.OnHttpCallBackListener {
	public static final String TAG = "NewsFragmentFirst";
	private HttpManager manager = new HttpManager();
	private ViewPager viewPager;
	private ImageView liveImage1;
	private ImageView liveImage2;
	private TextView titleText1;
	private TextView titleText2;
	private PullToRefreshListView newsListView;
	/**
	 * One-based page number: reset to 1 on view creation and on pull-down, and increased on
	 * pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Article rows with keys title, id, image, desc, newsUrl and shortTitle; the adapter holds
	 * this same list.
	 */
	private List<HashMap<String, Object>> list;
	private NewsOtherGridAdapter adapter;
	private String id;
	private BitmapUtils bitmapUtils;
	private BasePageChangeListener changeListener;
	private List<AdData> adImageList;// 广告图片
	/**
	 * Ad groups by string key: group "0" feeds adImageList and group "1" supplies the two live
	 * images from its first two entries.
	 */
	private HashMap<String, List<AdData>> adMap;
	private String baseCms;
	private String path;
	private String baseEpg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageNo = 1;
		bitmapUtils = new BitmapUtils(getActivity());
		View view = inflater.inflate(R.layout.fragment_news_first, container, false);
		newsListView = (PullToRefreshListView) view.findViewById(R.id.news_first_listview);
		// BOTH allows pull-down to reload and pull-up to load the next page.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new NewsOtherGridAdapter(getActivity(), list);
		newsListView.setAdapter(adapter);

		// 头部广告
		View v = inflater.inflate(R.layout.news_list_vp_headerview, null);
		// After this header is added, the list has two rows above the news items: the refresh
		// header and the ad header, which is not a selectable item.
		newsListView.getRefreshableView().addHeaderView(v, null, false);
		viewPager = (ViewPager) v.findViewById(R.id.news_first_viewpager);
		viewPager.setOffscreenPageLimit(2);
		liveImage1 = (ImageView) v.findViewById(R.id.news_first_live_image1);
		liveImage2 = (ImageView) v.findViewById(R.id.news_first_live_image2);
		titleText1 = (TextView) v.findViewById(R.id.news_first_live_title1);
		titleText2 = (TextView) v.findViewById(R.id.news_first_live_title2);

		adImageList = new ArrayList<AdData>();
		adMap = new HashMap<String, List<AdData>>();

		// Cached ad data is shown at once, and getData then asks for fresh data.
		if (manager.getCache("cache_newsIndex") != null) {
			setAllViewData(manager.getCache("cache_newsIndex"));
		}
		// Since pageNo is 1, refreshList treats the cached articles as the first page.
		if (manager.getCache("cache_newsHotList") != null) {
			list.clear();
			refreshList(manager.getCache("cache_newsHotList"));
		}

		MyApplication application = (MyApplication) getActivity().getApplication();
		baseCms = application.getNewsCms();
		baseEpg = application.getEpgUrl();
		manager.setOnHttpCallBackListener(this);
		getData(false);
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means a pull-down, so page 1 replaces the rows; otherwise the
				// pull-up loads the next page, which refreshList appends.
				if (refreshView.isHeaderShown()) {
					pageNo = 1;
					getNewsListData();
				} else {
					pageNo++;
					getNewsListData();
				}
			}
		});

		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// Subtracting 2 skips the two header rows; for example, the first article at list
				// position 2 maps to index 0.
				intent.putExtra("url", list.get(position - 2).get("newsUrl").toString());
				intent.putExtra("imageUrl", list.get(position - 2).get("image").toString());
				intent.putExtra("title", list.get(position - 2).get("title").toString());
				startActivity(intent);
			}
		});

		liveImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the first entry of group "1"; liveImage2 below needs at least two entries.
				if (adMap.get("1") != null) {
					Intent intent = new Intent(getActivity(), LiveFinalActivity.class);
					intent.putExtra("id", adMap.get("1").get(0).getGuid());
					intent.putExtra("img",adMap.get("1").get(0).getImgUrl());
					intent.putExtra("title", adMap.get("1").get(0).getTitle());
					startActivity(intent);
				} else {
					AppUtils.showToast(getActivity(), "无广告数据！", Toast.LENGTH_SHORT);
				}
			}
		});
		liveImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adMap.get("1") != null && adMap.get("1").size() > 1) {
					Intent intent = new Intent(getActivity(), LiveFinalActivity.class);
					intent.putExtra("id", adMap.get("1").get(1).getGuid());
					intent.putExtra("img", adMap.get("1").get(1).getImgUrl());
					intent.putExtra("title", adMap.get("1").get(1).getTitle());
					startActivity(intent);
				} else {
					AppUtils.showToast(getActivity(), "无广告数据！", Toast.LENGTH_SHORT);
				}
			}
		});

		getNewsListData();
		return view;
	}

	private void getData(boolean refresh) {
		// 广告
		String url = baseEpg + Constant.getAdData(System.currentTimeMillis(), path, getActivity(), "");
		AppUtils.logUtil(TAG, path+"新闻首页广告请求地址：" + url, "1");
		manager.get("cache_newsIndex", url, refresh);
	}
	private void getNewsListData() {
		String url = baseCms + Constant.getNewsList(System.currentTimeMillis(), id, String.valueOf(pageNo), getActivity(), "");
		AppUtils.logUtil(TAG, "first新闻列表" + url, "1");
		manager.get("cache_newsHotList", url, true);
	}
	
	@Override
	public void onHttpCallBack(String key, boolean success, String result) {
		// Replies that arrive after the fragment is detached from its activity are dropped.
		if (getActivity() == null) {
			return;
		}
		if (success) {
			if (key.equals("cache_newsHotList")) {
				refreshList(result);
			} else if (key.equals("cache_newsIndex")) {
				adMap = JSONUtils.getAdResult(result);
				AppUtils.logUtil(TAG, "新闻广告 ： +++++++++++++ "+result, "1");
				setAllViewData(result);
			}
			
		} else {
			// Ends the pull-to-refresh spinner even though no data arrived.
			AppUtils.showToast(getActivity(), "网络错误!", Toast.LENGTH_SHORT);
			newsListView.onRefreshComplete();
		}
	}

	/**
	 *	刷新列表
	 */
	private void refreshList(String result) {
		// 获取新闻列表
		// Page 1 (pull down) replaces the rows; later pages are appended after them.
		if (pageNo == 1) {
			list.clear();
		}
		try {
			// If parsing fails partway, the rows added before the error stay, and the adapter is
			// still notified and the refresh ended.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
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
	 * 刷新头部广告
	 * @param result
	 */
    private void setAllViewData(String result) {
    	// When the reply has no ad groups, the method returns early and the pager and live images
    	// keep whatever they showed before.
    	adMap.clear();
    	adMap.putAll(JSONUtils.getAdResult(result));
    	if (adMap==null ||  adMap.size()==0) {
			return;
		}
    		adImageList.clear();
    		// A non-empty result is expected to contain group "0".
    		adImageList.addAll(adMap.get("0"));
    	 // 初始化Fragment
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new AutoScrollPagerFragment(getActivity(),adMap) : TextFragment.newInstance("Fragment " + position, getActivity());
            }

            @Override
            public int getCount() {
                return 5;
            }
        });
        // The live images and titles are set only when group "1" has at least two entries,
        // matching the check in the liveImage2 click handler.
        if (adMap.get("1")!=null && adMap.get("1").size() > 1) {
        	bitmapUtils.display(liveImage1, adMap.get("1").get(0).getImgUrl());
        	bitmapUtils.display(liveImage2, adMap.get("1").get(1).getImgUrl());
        	titleText1.setText(adMap.get("1").get(0).getTitle());
        	titleText2.setText(adMap.get("1").get(1).getTitle());
		}
    } 
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
}
