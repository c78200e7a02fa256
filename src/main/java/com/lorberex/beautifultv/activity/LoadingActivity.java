/*
 * Runs the launch screen: it requests the server entrance list, then fades the layout in over
 * three seconds and moves on to the guide on first launch or to MainActivity afterwards. The same
 * entrance response decides whether a one-time user registration runs, and its success is recorded
 * in the "addUserInfo" preferences so later launches skip it. Alongside this it sets a JPush alias
 * built from phone info, stores the public IP in AppUtils.ip, and shows each custom push broadcast
 * as a toast. The fade starts only inside the entrance callback, so the screen waits for that
 * response or its failure before leaving.
 */
package com.lorberex.beautifultv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.jpush.ExampleUtil;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.beautifultv.util.SPUtils;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Set;

public class LoadingActivity extends BaseActivity {
	private ImageView loadingImageView;
	private SharedPreferences preferences;
	private AlphaAnimation startAnima;
	private String isFirst = null;
	private View view;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// application is replaced once the entrance response is parsed; addUserInfo reads pms from
		// it, so registration has to wait for that response.
		application = (MyApplication) getApplication();
		preferences = getSharedPreferences("addUserInfo", MODE_PRIVATE);

		// Must come before the network calls, because initData later animates the view that
		// initView stores.
		initView();
		getServerUrl();
		setAliasToJPush();
		registerMessageReceiver();
		getIp();
	}

	/**
	 * 添加用户信息
	 */
	private void addUserInfo() {
		HttpUtils http = new HttpUtils();
		// pms comes from the application object updated by the entrance response; this method is
		// only called from that callback.
		String pms = application.getPms();
		SharedPreferences user = getSharedPreferences("user",MODE_PRIVATE);
		String tempToken =  user.getString("user_key", "");
		if(!tempToken.equals("")&&tempToken==null){}
		// The query carries AppUtils.getPhoneInfo, the same value that forms the push alias.
		String URL = pms+ Constant.addUser(System.currentTimeMillis() ,AppUtils.getPhoneInfo(this),this,"");
		AppUtils.logUtil("LoadingActivity", "\u589e\u52a0\u5ba2\u6237\u4fe1\u606f\u63a5\u53e3url \uff1a "+URL, "1");
		http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			// No flag is written on failure, so the next launch with a successful entrance call
			// tries registration again.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppUtils.logUtil("LoadingActivity", "\u589e\u52a0\u5ba2\u6237\u4fe1\u606f\u63a5\u53e3result \uff1a "+responseInfo.result, "1");
				setAliasToJPush();
				preferences=getSharedPreferences("addUserInfo",MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				// Marks registration as done; getServerUrl skips addUserInfo on later launches
				// while this value is "exist".
				edit.putString("addUserInfo", "exist");
				edit.commit();
			}
		});
	}

	/**
	 * Stores the plain-text body returned by the public ifconfig.me service in the static
	 * AppUtils.ip; a failed request leaves that field unchanged.
	 */
	public static void getIp(){
		HttpUtils http = new HttpUtils() ;
		http.send(HttpRequest.HttpMethod.GET, "http://ifconfig.me/ip", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppUtils.ip = responseInfo.result;
			}
		});
	}

	private void setAliasToJPush(){
		// The alias is "nickname_" followed by the phone info; no tags are set.
		String str = "nickname_"+AppUtils.getPhoneInfo(this);
		AppUtils.logUtil(TAG, str, "1");
		// The result arrives in mAliasCallback, which may call this method again.
		JPushInterface.setAliasAndTags(getApplicationContext(), str, null, mAliasCallback);
	}

	// 设置pms的IP
	private void getServerUrl() {
		// The base URL comes from the "ip" preference and falls back to the built-in host when
		// that preference is unset.
		String entranceBase = getSharedPreferences("ip", MODE_PRIVATE).getString("ip", "http://pc.server.example:93");
		AppUtils.logUtil(TAG,"--d--"+entranceBase, "1");
		String path = entranceBase + "/entranceservice/EntranceService?os=android";
		HttpUtils h = new HttpUtils();
		h.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed entrance call still starts the fade and the redirect, and passes code
				// 1001 to ToastUtil for a long toast.
				initData(false);
				ToastUtil.showToast(LoadingActivity.this, 1001, Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				application = JSONUtils.getServerUrl(LoadingActivity.this, responseInfo.result);
				String addUserInfo = getSharedPreferences("addUserInfo", MODE_PRIVATE).getString("addUserInfo", "");
				// Registration runs only while the flag is not "exist", that is until one
				// addUserInfo call succeeds.
				if(!addUserInfo.equals("exist")){
					addUserInfo();
				}
				initData(true);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this screen handles no keys itself.
		return false;
	}

	private void initView() {
		view = View.inflate(this, R.layout.activity_loading, null);
		loadingImageView = (ImageView) view.findViewById(R.id.loading_imageView);
		setContentView(view);
	}

	private void initData(final boolean isConnect) {
		// Fades from 0.8 to full opacity over 3000 ms, and the redirect happens when the fade
		// ends.
		startAnima = new AlphaAnimation(0.8f, 1.0f);
		// 设置动画执行时间
		startAnima.setDuration(3000);
		// 设置view的动画
		view.startAnimation(startAnima);
		// 设置动画运行监听器
		startAnima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// 判断用户是否第一次使用app
				redirectTo(isConnect);
			}
		});

	}

	private void redirectTo(boolean isConnect) {
		// SPUtils returns the stored "first" value or the "" default; an empty value means first
		// launch.
		isFirst = SPUtils.get(this, "first", "").toString();
		if (isFirst == null || isFirst.equals("")) {
			// 第一次使用
			startActivity(new Intent(getApplicationContext(), GuideActivity.class));
			// Any non-empty value marks later launches as not first; "a" is the value stored.
			SPUtils.put(this, "first", "a");
		} else {
			// 不是第一次
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// The "bundle" extra this activity was started with is passed on to MainActivity
			// unchanged, or null when absent.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
		// Runs after either target starts, so the launch screen leaves the back stack.
		finish();
	}

	/**
	 * Receives the JPush alias result: code 0 is logged as success, 6002 retries at once only when
	 * there is a network, and any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success ----------- "+alias;
					AppUtils.logUtil(TAG, logs, "1");
					break;

				case 6002:
					// 设置超时，有网络时立即重试
					if( ExampleUtil.isConnected(getApplicationContext()) ){
						setAliasToJPush();
					}else{
						AppUtils.logUtil(TAG, "No network", "1");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}

		}

	};


	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String TAG = "LoadingActivity";

	public static final String KEY_TITLE = "title";
	/**
	 * Set in onResume and cleared in onPause, so code that reads it can tell whether this screen
	 * is in front.
	 */
	public static boolean isForeground = false;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	//for receive customer msg from jpush server

	public class MessageReceiver extends BroadcastReceiver {

		/**
		 * Ignores other actions; it builds "message : <text>" plus an "extras : <value>" line when
		 * extras are not empty, and shows the result as a short toast.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as this activity.
		registerReceiver(mMessageReceiver, filter);
	}


	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	// log

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Reads each key with the getter that matches its type: the notification id as int,
			// the connection change flag as boolean, and all other keys as string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	private void setCostomMsg(String msg) {
		AppUtils.showToast(this, msg, Toast.LENGTH_SHORT);
	}
}
