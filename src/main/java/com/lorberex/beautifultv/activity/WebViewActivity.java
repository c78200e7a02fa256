/*
 * A screen that loads a page in a WebView, takes the page URL, share image and title from its
 * launching Intent, and shows one of three bar layouts chosen by the isActive and isGift extras.
 * initwidget configures the WebView and registers a chrome client, a link-routing client and the
 * "jsObj" bridge object. Page scripts call the bridge to check login and binding state, open
 * screens or show the share dialog. isBinded blocks on bindLatch until searchBind's HTTP callback
 * stores bindResult and counts the latch down. Fullscreen video moves the page's custom view into
 * videoview, and xCustomView being non-null marks that mode for the back key.
 */
package com.lorberex.beautifultv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.ui.ShareDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.DamsUtil;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMSocialService;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "WebViewActivity";
	MyApplication application;
	private WebView webView;
	/**
	 * Overwritten in onCreate by the "url" extra, so this value never reaches loadUrl; the link
	 * client compares against this field's host.
	 */
	private String url = "http://news.example/mobile_api.php?mod=news&id=12604";
	private String imageUrl;
	private TextView titleText;
	private ImageView backImage;
	private TextView backText;
	private TextView shareText;
	private Button giftBackBtn;
	private TextView closeText;
	private String title;
	private RelativeLayout titleLayout;
	private RelativeLayout guangxiGiftLayout;
	private RelativeLayout bottomLayout;

	private TextView backButton;
	private TextView shareButton;
	private TextView commentButton;
	private TextView collectionButton;
	ShareDialog shareDialog;
	UMSocialService mController;
	private String bindResult;
	// 分享页面
	private String title_share = "人品就是好，中奖没烦恼！我刚刚在瓢虫TV“周周乐”活动中摇中了大奖，赶快来参与吧！";
	private String imageUrlshare = "/gxiptvactivity/share/zzlshare.png";
	private String urlShare = "/gxiptvactivity/share/goshare.html";
	// 用于处理横竖屏
	private Boolean islandport = true;
	// 声明一组变量，分别是自定义视图、自定义视图的回调，自定义的FrameLayout及主布局
	private View xCustomView;
	/**
	 * Held so onHideCustomView can tell the WebView its fullscreen view was dismissed.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Kept in a field so hideCustomView can reach the same client instance the WebView uses.
	 */
	private xWebChromeClient xwebchromeclient;
	private FrameLayout videoview;
	private Button videolandport;
	/**
	 * Overridden with an empty body, so super is not called and no view or WebView state is
	 * written to the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		url = getIntent().getStringExtra("url");
		imageUrl = getIntent().getStringExtra("imageUrl");
		title = getIntent().getStringExtra("title");
		boolean isActive = getIntent().getBooleanExtra("isActive", false);
		boolean isGift = getIntent().getBooleanExtra("isGift", false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		application = (MyApplication)getApplication();
		// Base address later prefixed to the bind-query URL in searchBind.
		baseAaa =application.getAaa();
    	backImage=(ImageView)findViewById(R.id.activity_webview_title_back_image);
    	backImage.setOnClickListener(this);
    	titleText=(TextView)findViewById(R.id.activity_webview_title_text);
    	backText=(TextView)findViewById(R.id.activity_webview_back_text);
    	backText.setOnClickListener(this);
    	shareText=(TextView)findViewById(R.id.activity_webview_share_text);
    	shareText.setOnClickListener(this);
    	giftBackBtn=(Button)findViewById(R.id.activity_webview_guangxi_news_gift_back);
    	giftBackBtn.setOnClickListener(this);
    	closeText=(TextView)findViewById(R.id.activity_webview_close_text);
    	closeText.setOnClickListener(this);
    	titleLayout=(RelativeLayout)findViewById(R.id.activity_webview_title_layout);
    	bottomLayout=(RelativeLayout)findViewById(R.id.relativeLayout1);
    	guangxiGiftLayout=(RelativeLayout)findViewById(R.id.activity_webview_guangxi_news_report_top);
    	// An active page shows the top title bar; any other page gets a counter-bearing "?aaa=aaa"
    	// suffix, a DamsUtil record of its title, and the bottom bar instead.
    	if(isActive){
    		bottomLayout.setVisibility(View.GONE);
    		titleLayout.setVisibility(View.VISIBLE);
    	}else{
    		url = url + "?aaa=aaa"
    				+ Constant.getCount(this, System.currentTimeMillis());
    		AppUtils.logUtil(TAG, "url----" + url, "1");
    		DamsUtil damsUtil = new DamsUtil();
    		damsUtil.initDams("", "", title, "",
    				"", "", "3", "",this,System.currentTimeMillis());
    		titleLayout.setVisibility(View.GONE);
    		bottomLayout.setVisibility(View.VISIBLE);
    	}
    	// Checked after the isActive branch so the gift header wins: both other bars are hidden
    	// whatever isActive was.
    	if(isGift){
    		guangxiGiftLayout.setVisibility(View.VISIBLE);
    		titleLayout.setVisibility(View.GONE);
    		bottomLayout.setVisibility(View.GONE);
    	}
		backButton = (TextView) findViewById(R.id.activity_webview_back_image);
		backButton.setOnClickListener(this);

		shareButton = (TextView) findViewById(R.id.activity_webview_share);
		shareButton.setOnClickListener(this);

		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		commentButton = (TextView) findViewById(R.id.activity_webview_comment);
		commentButton.setOnClickListener(this);
		 // Must run before loadUrl because webView is only assigned inside initwidget, and before
		 // initListener because it also looks up videolandport.
		 initwidget();// 实现自定义
	        initListener();
		webView.loadUrl(url);
		AppUtils.logUtil(TAG, "Webview url:" + url, "1");
		// Created after the page starts loading; putmessage and jsShare on the bridge both
		// dereference shareDialog.
		shareDialog = new ShareDialog(this);
		mController = shareDialog.getUMSocialService();
	}

	/**
	 * 暂停webview
	 * */
	@Override
	public void onPause() {
		super.onPause();
		
		// Forwards the pause so the WebView's own paused state tracks the activity's.
		webView.onPause();
	}

	/**
	 * 恢复webview
	 * */
	@Override
	public void onResume() {
		super.onResume();
		
		webView.onResume();
	}

	private void initListener() {
		videolandport.setOnClickListener(new Listener());
	}

	/**
	 * Requests the orientation opposite to islandport; the flag itself is only updated when the
	 * new configuration arrives in onConfigurationChanged.
	 */
	class Listener implements View.OnClickListener {// 全屏、半屏按钮的响应方法
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_landport:
				if (islandport) {
					WebViewActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					videolandport.setText("全屏不显示该按扭，点击切换竖屏");
				} else {
					WebViewActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					videolandport.setText("全屏不显示该按扭，点击切换横屏");
				}
				break;

			}
		}

	}

	/**
	 * 实现webview的各项配置
	 */
	@SuppressLint({ "JavascriptInterface", "JavascriptInterface" })
	private void initwidget() {
		videoview = (FrameLayout) findViewById(R.id.video_view);
		videolandport = (Button) findViewById(R.id.video_landport);

		webView = (WebView) findViewById(R.id.video_webview);

		// The settings below allow file access, plugins, zoom, wide viewport, saved form data,
		// JavaScript, geolocation and DOM storage, and make every load bypass the cache.
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setPluginsEnabled(true);

		webView.getSettings().setPluginState(PluginState.ON);// 允许调用插件
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(  
		         LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setJavaScriptEnabled(true);// 启用JS

		webView.getSettings().setGeolocationEnabled(true);// 允许Geolocation获取位置
		webView.getSettings().setDomStorageEnabled(true);
		xwebchromeclient = new xWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new xWebViewClientent());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Page scripts reach the object from getHtmlObject under the name jsObj.
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");

	}

	/**
	 * 处理文件选择、全屏视频和页面标题
	 * */
	public class xWebChromeClient extends WebChromeClient {
		private View xprogressvideo;
		private Bitmap xdefaltvideo;

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("video/*;image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("video/*;image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("video/*;image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Orientation and WebView visibility change before the existing-view check, so a
			// second request is refused but leaves the page hidden in landscape.
			WebViewActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 设置横屏
			webView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;

			videoview.setVisibility(View.VISIBLE);
		}

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			if (xCustomView == null)// 不是全屏播放状态
				return;
			// 恢复竖屏
			WebViewActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Undoes onShowCustomView in reverse: clearing xCustomView makes inCustomView false,
			// then the WebView is notified and the page shown again.
			xCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			// 是视频全屏的参数恢复设置
			webView.setVisibility(View.VISIBLE);

		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

		// 视频加载添加默认图标
		public Bitmap getDefaultVideoPoster() {
			// Decoded once on first request and reused from the field after that.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(),
						io.vov.vitamio.R.drawable.ic_launcher);
			}
			return xdefaltvideo;
		}

		// 视频加载时进程loading
		public View getVideoLoadingProgressView() {
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(WebViewActivity.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page title also becomes the share title that putmessage reads from titleText.
			titleText.setText(title);
		}

	}

	// 供网页JS调用的接口对象
	private Object getHtmlObject() {
		// Methods marked @JavascriptInterface run off the UI thread, so the ones that start
		// activities post that work through runOnUiThread and return to the script at once.
		return new Object() {
			@JavascriptInterface
			public String gotoLogin() {
				WebViewActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(WebViewActivity.this,
								LoginActivity.class);
						WebViewActivity.this.startActivity(intent);
					}
				});
				return "进入登录页";
			}

			@JavascriptInterface
			public String webFragmentToActivity(String str) {
				final String param = str;
				WebViewActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(WebViewActivity.this,
								WebViewActivity.class);
						// isActive true makes the new screen show the title bar and load param
						// without the aaa suffix.
						intent.putExtra("isActive", true);
						intent.putExtra("url", param);
						WebViewActivity.this.startActivity(intent);
					}
				});
				return "Html call Java : " + str;
			}

			@JavascriptInterface
			public String isLogin() {
				SharedPreferences SP = getSharedPreferences("user",
						MODE_PRIVATE);
				// A missing key yields "", so a logged-out user gets "#$#" back and is also sent
				// to LoginActivity.
				final String key = SP.getString("user_key", "");

				final String nickname = SP.getString("user_nickname", "");
				WebViewActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (key.equals("")) {
							Intent intent = new Intent(WebViewActivity.this,
									LoginActivity.class);
							WebViewActivity.this.startActivity(intent);
						}
					}
				});
				// Result format is key + "#$#" + nickname, e.g. key "k1" and nickname "Li" give
				// "k1#$#Li"; the page splits on the separator.
				return key + "#$#" + nickname;
			}

			@JavascriptInterface
			public void putmessage(String resultlink, String resultdesc,
					String resultimg_url) {
				final String resultlink_again = resultlink;
				final String resultdesc_again = resultdesc;
				final String resultimg_url_again = resultimg_url;
				AppUtils.logUtil(
						"WebViewActivity",
						"resultlink" + resultlink + "resultdesc"
								+ resultdesc + "resultimg_url"
								+ resultimg_url, "1");
				shareDialog.showDialog(titleText.getText().toString(),
						resultlink_again, resultimg_url_again, resultdesc_again);
			}

			@JavascriptInterface
			public void jsShare() {
				String baseShare ="http://share.example";
				// Share link and image are built from the fixed base plus the relative paths held
				// in urlShare and imageUrlshare.
				shareDialog.showDialog(title_share, baseShare + urlShare,
						baseShare + imageUrlshare, "");
			}

			// 跳转绑定
			@JavascriptInterface
			public void jsIptvBind() {
				Intent intent = new Intent(WebViewActivity.this,
						ActiveActivity.class);
				WebViewActivity.this.startActivity(intent);

			}

			@JavascriptInterface
			public String isBinded() {
				SharedPreferences SP = getSharedPreferences("user",
						MODE_PRIVATE);
				final String key = SP.getString("user_key", "");

				final String nickname = SP.getString("user_nickname", "");
				// A visitor or empty key answers "#$#" straight away and opens LoginActivity with
				// the WebCl flag; only a real key triggers the network check.
				if (key.equals("visitor") || key.equals("") || key == null) {
					bindResult = "#$#";
					Intent intent = new Intent(WebViewActivity.this,LoginActivity.class);
					intent.putExtra("WebCl", true);
					WebViewActivity.this.startActivity(intent);
				} else {
					// 等查询答复（在主线程回调）到了再返回结果
					bindLatch = new CountDownLatch(1);
					searchBind();
					try {
						bindLatch.await();
					} catch (InterruptedException e) {
					}
				}
				// Holds what the callback set: key#$#nickname when bound, "#$#" otherwise; if the
				// reply fails JSON parsing it keeps the value from the previous call.
				return bindResult;
			}

			@JavascriptInterface
			public String isLoginForliangma() {
				SharedPreferences SP = getSharedPreferences("user",
						MODE_PRIVATE);
				final String key = SP.getString("user_key", "");

				final String nickname = SP.getString("user_nickname", "");
				// Same answer format as isLogin, but never opens the login screen.
				return key + "#$#" + nickname;
			}

		};
	}

	/**
	 * 与所开页面同站的链接在本页打开（网页 JS 接口只对本站页面可用），外站链接和视频链接交给外部程序
	 * */
	public class xWebViewClientent extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			if(url.indexOf(".3gp")==-1&&url.indexOf(".mp4")==-1&&url.indexOf(".flv")==-1&&host!=null&&host.equals(Uri.parse(WebViewActivity.this.url).getHost())){
				view.loadUrl(url);
			}else
			{
				 Uri uri = Uri.parse(url);
				 Intent intent =new Intent(Intent.ACTION_VIEW, uri);
				 startActivity(intent);
			}
			// Returning true in both branches means the WebView never follows a link on its own.
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	/**
	 * 重写onKeyDown，返回键退出全屏或关闭页面，音量键调节音量。
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 回退键监听
		// Defaults to true, so every key except Menu is consumed here and never reaches
		// super.onKeyDown.
		boolean ret = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (inCustomView()) { // 在全屏的情况下，销毁全屏界面并重置横屏

				hideCustomView();
			} else { // 重置页面

				// The blank page is loaded before finish so the current page stops before the
				// activity closes.
				webView.loadUrl("about:blank");
				finish();
			}

			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys move the media stream and show the system volume bar.
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_MENU: {
			// Returning false leaves Menu to default handling.
			ret = false;
			break;
		}
		default:
			break;
		}
		return ret;
	}

	// 处理全屏时播放网络视频的问题
	public boolean inCustomView() {// 播放视频是否全屏
		return (xCustomView != null);
	}

	// 退出全屏播放
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private AudioManager mgr;
	ValueCallback<Uri> mUploadMessage;
	public static final int FILECHOOSER_RESULTCODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only the chooser request is handled; a cancelled pick or missing Intent delivers null,
		// and the callback is cleared so it receives exactly one value.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientations other than landscape and portrait leave islandport unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandport = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_webview_guangxi_news_gift_back:
			finish();
			break;
		case R.id.activity_webview_title_back_image:
			// Both back controls step back through page history and close the screen only when no
			// history remains.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			break;
		case R.id.activity_webview_back_text:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			break;
		case R.id.activity_webview_close_text:
			this.finish();
			break;
		case R.id.activity_webview_share_text:
			// Calls the page's own setValuesJson function; the share comes from whatever the page
			// does next.
			webView.loadUrl("javascript:setValuesJson()");
			break;
			
		case R.id.activity_webview_back_image:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			break;
		case R.id.activity_webview_share:
			// Uses the Intent's title, image and url, where url already carries the aaa suffix for
			// non-active pages.
			shareDialog.showDialog(title, url, imageUrl, "");
			break;
		case R.id.activity_webview_comment:
			ToastUtil.showToast(this, 1002, Toast.LENGTH_LONG);
			break;
		}
	}

	// 查询绑定
	private String baseAaa;
	private CountDownLatch bindLatch;

	private void searchBind() {

		String phone = AppUtils.getPhoneInfo(this);
		// The query parameters are AES-encrypted before being placed in the POST URL built on
		// baseAaa.
		String params = Constant.paraBindSearch(phone, System.currentTimeMillis(),
				WebViewActivity.this, System.currentTimeMillis(), "");
		SharedPreferences SP = getSharedPreferences("user", MODE_PRIVATE);
		// Read now and captured by the callback, so a bound reply returns the credentials as they
		// were at request time.
		final String key = SP.getString("user_key", "");
		final String nickname = SP.getString("user_nickname", "");
		AES mAes = new AES();
		params = mAes.encrypt(params);
		String bindurl = baseAaa
				+ Constant.bindSearch(params, WebViewActivity.this,
						System.currentTimeMillis(), "");
		HttpUtils http = new HttpUtils();
		System.out.print("绑定查询地址" + bindurl);
		http.send(HttpRequest.HttpMethod.POST, bindurl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						System.out.print("绑定查询地址失败" + msg);
						AppUtils.showToast(WebViewActivity.this,
								"获取数据失败，请稍后再试！",
								Toast.LENGTH_SHORT);
						// Failure always yields "#$#" and still releases bindLatch so isBinded can
						// return.
						bindResult = "#$#";
						bindLatch.countDown();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						AppUtils.logUtil(TAG, "Enter SearchBind : "
								+ responseInfo.result, "1");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String codeString = jsonObject.getString("result");
							// Only a result of "1000" counts as bound; any other code answers
							// "#$#" and opens ActiveActivity.
							if (codeString.equals("1000")) {
								bindResult = key + "#$#" + nickname;
							} else {
								bindResult = "#$#";
								Intent intent = new Intent(
										WebViewActivity.this,
										ActiveActivity.class);
								WebViewActivity.this.startActivity(intent);
							}
						} catch (JSONException e) {
						}
						bindLatch.countDown();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also removes cached files on disk, not just in-memory entries.
		webView.clearCache(true);
		webView.clearHistory();
	}
}
