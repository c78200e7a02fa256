/*
 * Shows the activity page address from MyApplication in an embedded WebView. It opens every link
 * the user taps from that page as a new WebViewActivity instead of navigating in place. The
 * WebViewClient is installed before loadUrl, so even the first page's links are intercepted.
 */
package com.lorberex.beautifultv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

/**
 * 首页"活动"：入口下发的 wap 地址显示在 WebView 中，页内链接在 WebViewActivity 中打开。
 */
public class ActivityFragment extends Fragment {
	private static final String TAG = "ActivityFragment";
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, container, false);
		webView = (WebView) view.findViewById(R.id.fragment_activity_webview);
		// JavaScript is turned on because the activity page is loaded as delivered and may rely on
		// scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
				// Uses the title of the page that contains the link, because the target page has
				// not loaded yet.
				intent.putExtra("title", view.getTitle());
				// 活动页自带参数，不再追加公共参数
				intent.putExtra("isActive", true);
				startActivity(intent);
				return true;
			}
		});
		String url = MyApplication.getInstance().getWap();
		AppUtils.logUtil(TAG, "活动页 ========== " + url, "1");
		// A null or empty address leaves the WebView blank rather than loading an empty URL.
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
		}
		return view;
	}
}
