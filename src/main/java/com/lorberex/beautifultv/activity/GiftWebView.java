/*
 * Displays the gift-mall help page bundled with the app: onCreate inflates the layout, makes the
 * back control close the screen, then loads the packaged HTML into the WebView.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/**
 * 礼品商城帮助：金币的获得与使用说明，页面随应用打包在 assets/gift_help.html。
 */
public class GiftWebView extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_webview);
		findViewById(R.id.activity_gift_webview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.activity_gift_webview_webview);
		webView.loadUrl("file:///android_asset/gift_help.html");
	}
}
