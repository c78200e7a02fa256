/*
 * Fetches text with HTTP GET through xUtils and stores the last successful body of each request in
 * an ACache store under a key chosen by the caller. A failed request can then still be answered
 * from the stored copy. Results go to a single listener registered with setOnHttpCallBackListener
 * and carry that same key. The KEY_ constants are predefined cache keys.
 */
package com.lorberex.beautifultv.util;

import com.lorberex.beautifultv.application.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpManager {
	private ACache mCache ;
	private OnHttpCallBackListener mListener;
	
	// 频道模块的
	/**  首页 */
	public static final String KEY_FIRSTINDEX = "cache_firstIndex";
	/**  频道 */
	public static final String KEY_CHANNEL = "cache_channel";
	/**  资讯型 */
	public static final String KEY_NEWSTYPE = "cache_newsType";
	/**  龙珠热点 */
	public static final String KEY_NEWSHOTLIST = "cache_newsHotList";
	/**  直播首页 */
	public static final String KEY_LIVEINDEX = "cache_liveIndex";
	/**  直播列表 */
	public static final String KEY_LIVELIST = "cache_liveList";
	/**  资讯首页 */
	public static final String KEY_NEWSINDEX = "cache_newsIndex";

	public HttpManager() {
		// Opens the cache on the application context from MyApplication, so MyApplication must
		// already have an instance when a HttpManager is created.
		mCache = ACache.get(MyApplication.getInstance().getApplicationContext());
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public String getCache(String key) {
		return mCache.getAsString(key);
	}

	/**
	 * HTTP GET数据获取，失败时回退到缓存数据
	 * 
	 * @param url
	 */
	public void get(final String key, String url,boolean useCache) {

		// Runs asynchronously: it returns at once and reports later through setCallBack. On
		// success the body overwrites the cached copy before the listener runs. On failure a
		// cached copy is reported as success, and only when nothing is cached does the listener
		// get false and the error message.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mCache.put(key, responseInfo.result);
				setCallBack(key, true, responseInfo.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				String result = mCache.getAsString(key);
				if (result != null) {
					setCallBack(key, true, result);
				} else {
					setCallBack(key, false, msg);
				}
			}
		});
	}

	/**
	 * 网络请求回调处理状态
	 * 
	 * @param key
	 * @param result
	 */
	private void setCallBack(String key,boolean requestStatus, String result) {
		// With no listener the result is discarded, although a successful body has already been
		// cached.
		if (mListener != null) {
			mListener.onHttpCallBack(key,requestStatus, result);
			AppUtils.logUtil("HttpManager", "key:"+key+"---success:"+requestStatus+"-----result:"+result, "1");
		}
	}

	public interface OnHttpCallBackListener {
		public void onHttpCallBack(String key,boolean requestStatus, String result);
	}

	public void setOnHttpCallBackListener(OnHttpCallBackListener listener) {
		mListener = listener;
		}
}
