/*
 * Runs the app's main screen: a bottom tab bar whose tabs swap fragments inside one content
 * container, plus the entry point for push messages, QR scanning and video upload. onCreate reads
 * server hosts from the application, starts an update check, registers a connectivity receiver,
 * builds the first tab and starts the push service through ddpush. Push payloads arrive as
 * launch-intent extras (handled in onResume) or as broadcasts (the two inner receivers), and each
 * goes through parseJSON, then readMsg and showJpush, whose "view" button calls intentType to open
 * a detail screen. parseJSON stores playTime, code, sequence and basecategory in fields that later
 * messages reuse. Scan results arriving in onActivityResult set iptv_id, which iptvBindSearch then
 * sends to the bind screen.
 */
package com.lorberex.beautifultv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.Interface.JEventInterface;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.fragment.ActivityFragment;
import com.lorberex.beautifultv.fragment.ChannelFragment;
import com.lorberex.beautifultv.fragment.FirstFragment;
import com.lorberex.beautifultv.fragment.LiveFragment;
import com.lorberex.beautifultv.fragment.MyCenterFragment;
import com.lorberex.beautifultv.fragment.NewsFragment;
import com.lorberex.beautifultv.fragment.SpecialFragment;
import com.lorberex.beautifultv.receiver.NetWorkReceiver;
import com.lorberex.beautifultv.service.PushService;
import com.lorberex.beautifultv.ui.ShareDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.DamsUtil;
import com.lorberex.beautifultv.util.UpdateUtil;
import com.lorberex.dpush.udp.Params;
import com.lorberex.dpush.udp.Util;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity
 * <p>应用程序主界面</p>
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, JEventInterface {

	//日志TAG
	private final String TAG = "MainActivity";

	/**
	 * 推送广播
	 */
	public static String actionJpush = "com.lorberex.beautifultv.jpush";

	/**
	 * Tab layouts and the icons below map to tab indices 0 to 5 in this order; the icons are the
	 * images that clearSelection resets.
	 */
	private View firstLayout;
	private View newsLayout;
	private View liveLayout;
	private View channelLayout;
	private View activityLayout;
	private View specialLayout;

	private ImageView firstImage;
	private ImageView newsImage;
	private ImageView liveImage;
	private ImageView channelImage;
	private ImageView activityImage;
	private ImageView specialImage;
	
	private TextView logoImage;
	private TextView titleText;

	private Button searchBtn; // 搜索
	private Button uploadBtn; // 上传

	private Button myCenterBtn; // 扫码

	//fragment管理器
	private FragmentManager fragmentManager;

	/**
	 * These are created on first selection by setTabSelection and kept afterwards so later
	 * selections only hide or show them; null means that tab's fragment was never added.
	 */
	private FirstFragment firstFragment;		// 首页
	private NewsFragment newsFragment;			// 新闻
	private LiveFragment liveFragment;			// 直播
	private ChannelFragment channelFragment;	// 频道
	private ActivityFragment activityFragment;	// 活动
	private SpecialFragment specialFragment;
	/**
	 * Shown for tab index 5, which onClick selects from the special layout, not from myCenterBtn.
	 */
	private MyCenterFragment myCenterFragment;	// 我的

	/**
	 * This is the launch intent's "bundle" extra; onResume parses it once and then sets it to
	 * null.
	 */
	private Bundle bundle; //传递其他页面传递来的数据
	/**
	 * Only JpushRecever assigns this, and showJpush uses it as the dialog body.
	 */
	private String message; //极光推送信息

	private DBAdapter dbAdepter; //数据库操作类
	//dialog
	private ProgressDialog progressDialog;

	//分享组件
	ShareDialog shareDialog;
	UMSocialService mController;

	//网络状态接收器
	NetWorkReceiver netWorkReceiver;

	//极光推送
	JpushRecever recever;
	private Calendar calendar = Calendar.getInstance();
	protected String strDownload = "/Downloads/ladybug_tv.apk";

	/**
	 * aaaUrl is the base for iptvBindSearch and ddHost is the push server written by ddpush; both
	 * come from the application in onCreate. iptv_id is set from a scan result.
	 */
	private String aaaUrl = "";
	private String iptv_id = "";
	private String basecategory = "";
	private String ddHost = "";
	
	/**
	 * parseJSON updates playTime, code and sequence only when the incoming JSON has the matching
	 * key, so a message without the key keeps the previous message's value.
	 */
	private String playTime = "";
	private String code = "";
	private String sequence = "";

	/**
	 * These are launch-intent extras and are null when absent; onResume checks dPushMsg for null
	 * before parsing it.
	 */
	private String dPushMsg = "";
	private String isPlay = "";
	
	/**
	 * onRestart sets this false so the launch dPushMsg is not shown again when the activity
	 * returns from the stopped state; onResume sets it back to true at the end.
	 */
	private boolean firstEnter = true; // 第一次进入
	
	/**
	 * intentList(one, two) writes this just before setTabSelection(6 or 7), which hands it to the
	 * new fragment.
	 */
	private String intentListChild = ""; // 要跳转的子栏目
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//检查升级
		MyApplication application = (MyApplication) getApplication();
		// The host values are read before ddpush runs at the end of onCreate, because ddpush
		// stores ddHost as the push server address.
		String base = application.getTms();
		aaaUrl = application.getAaa();
		ddHost = application.getDdhost();
		UpdateUtil.isNewest(this, base, true);
		
		//不显示标题框
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		//初始化布局元素
		initViews();

		// fragmentManager and titleText must be assigned, and initViews must have run, before
		// setTabSelection(0), because that method uses all of them.
		fragmentManager = getSupportFragmentManager();
		titleText = (TextView) findViewById(R.id.activity_title_name);
		setTabSelection(0);
		
		//分享
		shareDialog = new ShareDialog(MainActivity.this);
		// onActivityResult calls mController for every result, so it must be set during onCreate.
		mController = shareDialog.getUMSocialService();

		bundle = getIntent().getBundleExtra("bundle");
		
		// The value is kept in a field rather than parsed here because onResume does the parsing,
		// gated by firstEnter.
		dPushMsg = getIntent().getStringExtra("dPushMsg");
		isPlay = getIntent().getStringExtra("isPlay");

		// 网络状态判断
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netWorkReceiver = new NetWorkReceiver();
		registerReceiver(netWorkReceiver, mFilter);
		
		// 停留时长统计
		DamsUtil damsUtil = new DamsUtil();
		damsUtil.startDams(MainActivity.this, System.currentTimeMillis(),"liangtvandroid_start");
		
		// This runs last, after ddHost has been read and the views exist.
		ddpush();
	}
	
	/**
	 * desc: 点到点推送初始化相关信息事务
	 */
	private void ddpush() {
		
		// The connection settings and zeroed packet counters are committed synchronously, before
		// the service is started with the RESET command below.
		SharedPreferences account = this.getSharedPreferences(Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = account.edit();
			
		editor.putString(Params.SERVER_IP, ddHost);
		editor.putString(Params.SERVER_PORT, "9966");
		editor.putString(Params.PUSH_PORT, "9999");
		editor.putString(Params.USER_NAME,AppUtils.getPhoneInfo(this));
		editor.putString(Params.SENT_PKGS, "0");
		editor.putString(Params.RECEIVE_PKGS, "0");
		editor.commit();
		
		// 启动服务
		Intent startSrv = new Intent(MainActivity.this, PushService.class);
		startSrv.putExtra("CMD", "RESET");
		
		try {
			// The try block covers only the logging, so if hashing the device info throws, the
			// stack trace is printed and the service is still started.
			AppUtils.logUtil(TAG, "------------ddpush--------"+Util.md5(AppUtils.getPhoneInfo(this)), "1");
			AppUtils.logUtil(TAG, "------------ddpush-token-------"+AppUtils.getPhoneInfo(this), "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		startService(startSrv);
		
		// 注册广播接收器
		mDpushReceiver dpushReceiver = new mDpushReceiver();
		IntentFilter filter = new IntentFilter("com.lorberex.action.dpush");
		registerReceiver(dpushReceiver, filter);
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		logoImage = (TextView) findViewById(R.id.activity_main_logo);
		firstLayout = findViewById(R.id.activity_main_first_layout);
		newsLayout = findViewById(R.id.activity_main_news_layout);
		liveLayout = findViewById(R.id.activity_main_live_layout);
		channelLayout = findViewById(R.id.activity_main_channel_layout);
		activityLayout = findViewById(R.id.activity_main_activity_layout);
		specialLayout = findViewById(R.id.activity_main_special_layout);
		firstImage = (ImageView) findViewById(R.id.activity_main_first_image);
		newsImage = (ImageView) findViewById(R.id.activity_main_news_image);
		liveImage = (ImageView) findViewById(R.id.activity_main_live_image);
		channelImage = (ImageView) findViewById(R.id.activity_main_channel_image);
		activityImage = (ImageView) findViewById(R.id.activity_main_activity_image);
		specialImage = (ImageView) findViewById(R.id.activity_main_special_image);
		searchBtn = (Button) findViewById(R.id.activity_main_search);
		uploadBtn = (Button) findViewById(R.id.activity_main_upload);

		myCenterBtn = (Button) findViewById(R.id.activity_main_sweep);

		// All of the tab layouts and buttons go to onClick, which dispatches on the view id.
		logoImage.setOnClickListener(this);
		firstLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		liveLayout.setOnClickListener(this);
		channelLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		specialLayout.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);

		myCenterBtn.setOnClickListener(this);
	}

	/**
	 * 不保存界面状态
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		
	}

	/**
	 *监听元素点击
	 **/
	@Override
	public void onClick(View v) {

		/**
		 * 底部导航
		 */
		Intent it;
		// The ids map to tab indices as follows: first or logo gives 0, news 1, live 2, channel 3,
		// activity 4 and special 5; the index order does not follow the case order.
		switch (v.getId()) {
		case R.id.activity_main_upload:
			// The upload screen is opened with no file and an upload size of "0"; the file-picker
			// path in onActivityResult instead passes path, size and time.
			it = new Intent(MainActivity.this, UploadActivity.class);
			it.putExtra("from", "main");
			it.putExtra("uploadsize", "0");
			startActivity(it);

			break;

		case R.id.activity_main_search:

			it = new Intent(MainActivity.this, SearchActivity.class);
			startActivity(it);
			break;

		case R.id.activity_main_first_layout:
			setTabSelection(0);
			break;

		case R.id.activity_main_news_layout:
			setTabSelection(1);
			break;
		case R.id.activity_main_channel_layout:
			setTabSelection(3);
			break;
		case R.id.activity_main_live_layout:
			setTabSelection(2);
			break;
		case R.id.activity_main_activity_layout:
			setTabSelection(4);
			break;
		case R.id.activity_main_special_layout:
			setTabSelection(5);
			break;

		case R.id.activity_main_logo:
			setTabSelection(0);
			break;

		case R.id.activity_main_sweep:

			// Request code 99 is the one matched by the scan branch of onActivityResult.
			Intent it2 = new Intent(MainActivity.this, CaptureActivity.class);
			startActivityForResult(it2, 99);
			break;
		}
	}

	/** 
	 * desc: 绑定查询
	 */
	private void iptvBindSearch() {
		// The query URL is AES-encrypted and then wrapped by Constant.bindSearch behind aaaUrl. In
		// the reply, result "1000" shows the already-bound iptvid, "1003" opens the bind screen
		// with the scanned iptv_id, and anything else shows a failure toast.
		String url = Constant.queryBind_url(System.currentTimeMillis(),
				MainActivity.this);

		AES mAes = new AES();

		url = mAes.encrypt(url);
		url = aaaUrl + Constant.bindSearch(url,
				MainActivity.this, System.currentTimeMillis(),"");
		
		HttpUtils http = new HttpUtils();
		System.out.print("--绑定查询地址--" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					JSONObject object = new JSONObject(responseInfo.result);

					// getString throws JSONException when the key is missing, and the catch below
					// only prints it, so a malformed reply shows nothing to the user.
					if (object.getString("result").toString().equals("1000")) {
						String iptvid = object.getString("iptvid").toString();
						AppUtils.showToast(MainActivity.this, "您已绑定" + iptvid + "帐号",
								Toast.LENGTH_SHORT);
					} else if (object.getString("result").toString()
							.equals("1003")) {

						Intent intent = new Intent(MainActivity.this,
								BindingIPTVActivity.class);
						// iptv_id holds the value from the most recent scan, set in
						// onActivityResult before this query runs.
						intent.putExtra("iptv_id", iptv_id);
						startActivity(intent);
					} else {
						AppUtils.showToast(MainActivity.this, "查询失败",
								Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.showToast(MainActivity.this, "查询失败",
						Toast.LENGTH_SHORT);
			}

		});

	}

	/**
	 * 处理登录、扫码、文件选择的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//登陆返回
		if (requestCode == 88) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (result.equals("sweep_ok")) {
					
					iptvBindSearch();
				}
			}
		}
		// 扫描二维码
		if (requestCode == 99) {
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null) {
					AppUtils.logUtil(TAG, "--扫描结果--" + result, "1");
					// When the result contains the marker, the id is the text after the first '#'.
					// For example, "x pctviptv#A7" gives "A7". With no '#', indexOf returns -1 and
					// the substring starts at 0, so the whole result becomes the id.
					if (result.indexOf("pctviptv") != -1) {

						iptv_id = result.substring(result.indexOf("#") + 1,
								result.length());
						AppUtils.logUtil(TAG, "--iptv_id--" + iptv_id, "1");
						SharedPreferences sharedPreferences = getSharedPreferences(
								"user", Context.MODE_PRIVATE);
						// A token of "visitor" or "" counts as not logged in, so login is opened
						// for result 88; otherwise the bind query runs at once.
						String tempToken = sharedPreferences.getString(
								"user_key", "");
						sharedPreferences.getString(
								"user_nickname", "");
						// 未登录
						if (tempToken.equals("visitor") || tempToken.equals("")
								|| tempToken == null) {

							Intent intent_srceen = new Intent(
									MainActivity.this, LoginActivity.class);
							intent_srceen.putExtra("isSweep", "sweep");
							startActivityForResult(intent_srceen, 88);

						} else {
							iptvBindSearch();
						}
					} else {
						// Any scan result without the marker is treated as a URL and opened in the
						// web view.
						Intent intent = new Intent(MainActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", result);
						startActivity(intent);
					}

				}
			}
		} else {

			// 视频上传文件选择
			if (resultCode == Activity.RESULT_OK) {

				if (requestCode == 111) {

					Uri uri = data.getData();
					// The content URI is resolved to a file path by reading the MediaStore DATA
					// column of the first row.
					Cursor xCursor = managedQuery(uri,
							new String[] { android.provider.MediaStore.Video.Media.DATA },
							null,
							null,
							null);
					int _path = xCursor
							.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA);
					xCursor.moveToFirst();
					String path = xCursor.getString(_path);
					try {
						// The cursor comes from the activity-managed managedQuery; it is closed
						// here only when the SDK level parses as below 14, and any parse error is
						// ignored.
						int apiVersion = Integer.parseInt(Build.VERSION.SDK);
						if (apiVersion < 14) {
							xCursor.close();
						}

					} catch (Exception e) {
						
					}
	
					//添加播放时长
					Intent it = new Intent(MainActivity.this, UploadActivity.class);

					File newfile = new File(path);
					
					int timeLength = 0;
					// The duration in milliseconds comes from preparing a MediaPlayer on the path;
					// if an IOException occurs it stays 0.
					MediaPlayer mp = new MediaPlayer();  

					try {
						mp.setDataSource(path);
						mp.prepare();
						timeLength = mp.getDuration();  
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
					// 得到播放时长
					String durationTime = timeLength/1000 + "";
					
					it.putExtra("path", path);
					// File.length gives the size in bytes, or 0 if nothing exists at the path.
					it.putExtra("size", String.valueOf(newfile.length()));
					it.putExtra("time", durationTime);

					startActivity(it);
				}
			}
		}

		/**分享组件*/
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		firstEnter = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// This is paired with MobclickAgent.onResume in onResume for the session statistics.
		MobclickAgent.onPause(this);
	}

	/**
	 * 切换导航栏样式
	 */
	private void setTabSelection(int index) {
		// All icons are reset and every existing fragment is hidden inside one transaction, then
		// the chosen fragment is added on first use or shown, and a single commit applies the
		// change. Cases 4, 6 and 7 construct and add a new instance on every call and overwrite
		// the field.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// The home tab hides the title bar text; every other case sets the tab name and makes
			// it visible.
			titleText.setText("");
			titleText.setVisibility(View.GONE);
			firstImage.setImageResource(R.drawable.activity_main_first_selected);
			if (firstFragment == null) {
				
				firstFragment = new FirstFragment();
				firstFragment.setJei(this);
				transaction.add(R.id.activity_main_content, firstFragment);
			} else {
				transaction.show(firstFragment);
			}
			break;
		case 1:
			titleText.setText("新闻");
			titleText.setVisibility(View.VISIBLE);
			newsImage.setImageResource(R.drawable.activity_main_news_selected);
			if (newsFragment == null) {
				
				newsFragment = new NewsFragment();
				transaction.add(R.id.activity_main_content, newsFragment);
			} else {
				transaction.show(newsFragment);
			}
			break;
		case 2:
			titleText.setText("直播");
			titleText.setVisibility(View.VISIBLE);
			liveImage.setImageResource(R.drawable.activity_main_live_selected);
			if (liveFragment == null) {
				
				liveFragment = new LiveFragment();
				transaction.add(R.id.activity_main_content, liveFragment);
			} else {
				transaction.show(liveFragment);
			}
			break;
		case 3:
			titleText.setText("频道");
			titleText.setVisibility(View.VISIBLE);
			channelImage.setImageResource(R.drawable.activity_main_channel_selected);
			if (channelFragment == null) {
				
				channelFragment = new ChannelFragment();
				transaction.add(R.id.activity_main_content, channelFragment);
			} else {
				transaction.show(channelFragment);
			}
			break;
		case 4:
			titleText.setText("活动");
			titleText.setVisibility(View.VISIBLE);
			activityImage.setImageResource(R.drawable.activity_main_activity_selected);
			// A new ActivityFragment is added each time this tab is selected; it is not reused.
			activityFragment = new ActivityFragment();
			transaction.add(R.id.activity_main_content, activityFragment);
			transaction.show(activityFragment);
			break;
		case 5:
			titleText.setText("我的");
			titleText.setVisibility(View.VISIBLE);
			specialImage.setImageResource(R.drawable.activity_main_special_selected);
			if (myCenterFragment == null) {
				
				myCenterFragment = new MyCenterFragment();
				transaction.add(R.id.activity_main_content, myCenterFragment);
			} else {
				transaction.show(myCenterFragment);
			}
			break;
		case 6: // 跳到新闻子类
			titleText.setText("新闻");
			titleText.setVisibility(View.VISIBLE);
			newsImage.setImageResource(R.drawable.activity_main_news_selected);
			
			newsFragment = new NewsFragment();
			transaction.add(R.id.activity_main_content, newsFragment);
			// This is called before commit, so the fragment receives the sub-item key before it is
			// attached.
			newsFragment.setCurrentItemIndex(intentListChild);
			break;
		case 7: // 跳到直播子类
			titleText.setText("直播");
			titleText.setVisibility(View.VISIBLE);
			liveImage.setImageResource(R.drawable.activity_main_live_selected);
				
			liveFragment = new LiveFragment();
			transaction.add(R.id.activity_main_content, liveFragment);
			// The live tab is rebuilt with intentListChild as its starting sub-item.
			liveFragment.setCurrentItemIndex(intentListChild);
			break;
		}
		transaction.commit();
	}

	/**
	 * 清除导航栏所有选中状态
	 */
	private void clearSelection() {
		// Each of the six icons is reset to its unselected drawable before setTabSelection marks
		// one as selected.
		firstImage.setImageResource(R.drawable.activity_main_first_unselected);
		newsImage.setImageResource(R.drawable.activity_main_news_unselected);
		liveImage.setImageResource(R.drawable.activity_main_live_unselected);
		channelImage.setImageResource(R.drawable.activity_main_channel_unselected);
		activityImage.setImageResource(R.drawable.activity_main_activity_unselected);
		specialImage.setImageResource(R.drawable.activity_main_special_unselected);
	}

	/**
	 * 隐藏所有已创建的fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that have been created are hidden, because hide needs an instance.
		if (firstFragment != null) {
			transaction.hide(firstFragment);
		}
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}
		if (liveFragment != null) {
			transaction.hide(liveFragment);
		}
		if (channelFragment != null) {
			transaction.hide(channelFragment);
		}
		if (activityFragment != null) {
			transaction.hide(activityFragment);
		}
		if (specialFragment != null) {
			transaction.hide(specialFragment);
		}
		if (myCenterFragment != null) {
			transaction.hide(myCenterFragment);
		}
	}

	/**
	 * The live tab must have been opened first, since liveFragment stays null until
	 * setTabSelection creates it.
	 */
	public void LiveList() {
		liveFragment.setCurrentItem(3);
	}

	/**
	 * 捕获返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key opens a confirmation dialog instead of finishing the activity. The method
		// returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("提示").setMessage("请选择您确定要退出?")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
									
							// 停留时长统计
							DamsUtil damsUtil = new DamsUtil();
							// The end event is recorded before System.exit, which ends the
							// process.
							damsUtil.startDams(MainActivity.this, System.currentTimeMillis(),"liangtvandroid_end");
							System.exit(0);
						}
					}).setCancelable(true).create().show();
		}
		return false;
	}

	/**
	 * 标记推送消息为已读
	 */
	private void readMsg(String id) {
		// This is fire-and-forget: success is only logged and failure is ignored, so a failed mark
		// does not block the dialog or the navigation.
		HttpUtils http = new HttpUtils();
		MyApplication applic = (MyApplication) getApplication();
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String tempToken = sharedPreferences.getString("user_key", "");

		// An empty token falls back to "visitor", so the request is still sent for users who are
		// not logged in.
		if (tempToken.equals("") || tempToken == null) {
			tempToken = "visitor";
		}

		String url = applic.getPms() + Constant.readMsg(
				System.currentTimeMillis(), tempToken, id, this, "");
		AppUtils.logUtil(TAG, "标记已读url ===== " + url, "1");

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppUtils.logUtil(TAG, "已读取", "1");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				 
			}

		});
	}

	/**
	 * Each call creates and registers a new JpushRecever and keeps only the latest one in recever.
	 */
	public void registerJpush() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(actionJpush);
		recever = new JpushRecever();
		registerReceiver(recever, filter);
	}

	/**
	 *接收推送
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The launch push message is shown on a resume that was not preceded by onRestart.
		if (dPushMsg != null && firstEnter) {
			parseJSON(dPushMsg,true);
		}
		
		// The bundle is set to null after it is parsed, so later resumes do not show the same
		// message again.
		if (bundle != null) {
			String json = bundle.getString("cn.jpush.android.EXTRA");
			AppUtils.logUtil(TAG, "推送消息json值： =================== " + json, "1");
			parseJSON(json,true);
			bundle = null;
		}
		MobclickAgent.onResume(this);
		
		// This is reset here so that only a stop followed by onRestart suppresses the next parse.
		firstEnter = true;
	}

	
	/**
	 *desc:解析推送 json 消息 
	 */
	private void parseJSON(String json, final boolean isShow) {
		// msgid, seriesflag, guid, title, img, actionType and actionURL are required; if any is
		// missing, getString throws, the catch below drops the message, and it is neither shown
		// nor marked read. Every call in this file passes isShow as true.
		try {
			JSONObject object = new JSONObject(json);
			AppUtils.logUtil(TAG, "--result---" + json, "1");
			if (object.has("timepoint")) {
				playTime = object.getString("timepoint");
			}
			if (object.has("code")) {
				code = object.getString("code");
			}		
			
			// 消息id
			final String msgId = object.getString("msgid");
			final String seriesflag = object.getString("seriesflag");
			final String guid = object.getString("guid");
			final String title = object.getString("title");
			final String img = object.getString("img");
			final String actionType = object.getString("actionType");
			final String actionURL = object.getString("actionURL");
			
			if (object.has("sequence")) {
				sequence = object.getString("sequence");
			}	
			
			AppUtils.logUtil(TAG, "--actionType-"+actionType, "1");

			//互推影片
			if (actionType.equals("9")) {

				MyApplication application = (MyApplication) getApplication();

				String baseUrl = application.getCmsUrl();
				HttpUtils http = new HttpUtils();
				String url = baseUrl + Constant.getVideoInfoScreen(code, seriesflag, System.currentTimeMillis(),
				this, "2");
				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONArray array = new JSONArray(responseInfo.result);
							AppUtils.logUtil(TAG, "---互推检查------" + responseInfo.result, "1");
							// Only the first element of the returned array is used; an empty array
							// throws and the catch below prints it.
							JSONObject object = array.getJSONObject(0);
							basecategory = object.getString("basecategory");
							AppUtils.logUtil(TAG, "---basecategory--" + basecategory, "1");
						
							//标记已读
							readMsg(msgId);
						
							if (isShow) {
								showJpush(actionType, actionURL, guid, img, title,
										seriesflag, code, basecategory,
										playTime, sequence);
							} else {
								intentType(actionType, actionURL, guid, img, title, seriesflag, code,
										basecategory, playTime, sequence);
								bundle = null;
							}
						} catch (Exception e) {
							
							e.printStackTrace();
						}	
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
					
			} else {
				//标记已读
				readMsg(msgId);
				
				if (isShow) {
					AppUtils.logUtil(TAG, "提示框" + isShow, "1");
					showJpush(actionType, actionURL, guid, img, title,
							seriesflag, code, basecategory, playTime, sequence);
				} else {
					intentType(actionType, actionURL, guid, img, title,
							seriesflag, code, basecategory, playTime, sequence);
					bundle = null;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * desc: 跳转相关事务
	 */
	private void intentType(String actionType, String actionURL,
			String guid, String img, String title, String seriesflag,
			String code, String basecategory, String playTime,
			String sequence) {
		// The action types route as follows: 1 opens the web page; 2, 3 and 4 open the movie, TV
		// and variety detail screens by guid; 5 opens live by guid; 9 chooses a detail screen by
		// basecategory and passes code, playTime and sequence; 10 opens live by code; 6 and 8 open
		// nothing. Any other value, such as "7", opens live by guid.
		Intent intent = null;
		AppUtils.logUtil(TAG, "--actionType-"+actionType, "1");
		if (actionType.equals("1")) {

			intent = new Intent(MainActivity.this, WebViewActivity.class);

			intent.putExtra("title", title);
			intent.putExtra("url", actionURL);
			intent.putExtra("imageUrl", img);

		} else if (actionType.equals("2")) {

			intent = new Intent(MainActivity.this,
					VideoMovieFinalActivity.class);
			intent.putExtra("id", guid);
			intent.putExtra("img", img);
			intent.putExtra("title", title);
			intent.putExtra("seriesflag", seriesflag);

		} else if (actionType.equals("3")) {

			intent = new Intent(MainActivity.this,
					VideoTVFinalActivity.class);
			intent.putExtra("id", guid);
			intent.putExtra("img", img);
			intent.putExtra("title", title);
			intent.putExtra("seriesflag", seriesflag);

		} else if (actionType.equals("4")) {

			intent = new Intent(MainActivity.this,
					VideoVarietyFinalActivity.class);
			intent.putExtra("id", guid);
			intent.putExtra("img", img);
			intent.putExtra("title", title);
			intent.putExtra("seriesflag", seriesflag);

		} else if (actionType.equals("5")) {

			intent = new Intent(MainActivity.this,
					LiveFinalActivity.class);
			intent.putExtra("id", guid);
			intent.putExtra("img", img);
			intent.putExtra("title", title);

		} else if (actionType.equals("9")) {

			// The basecategory parameter hides the field of the same name; for example, "1002"
			// opens the TV detail screen, and any value other than 1001, 1002 or 1003 leaves
			// intent null.
			if (basecategory.equals("1003")) {

				intent = new Intent(MainActivity.this,
						VideoMovieFinalActivity.class);
				intent.putExtra("playTime", playTime);
				intent.putExtra("code", code);
				intent.putExtra("img", img);
				intent.putExtra("title", title);
				intent.putExtra("seriesflag", seriesflag);
				intent.putExtra("sequence", sequence);

			} else if (basecategory.equals("1002")) {
				
				intent = new Intent(MainActivity.this,
						VideoTVFinalActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("playTime", playTime);
				intent.putExtra("img", img);
				intent.putExtra("title", title);
				intent.putExtra("seriesflag", seriesflag);
				intent.putExtra("sequence", sequence);

			} else if (basecategory.equals("1001")) {

				intent = new Intent(MainActivity.this,
						VideoVarietyFinalActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("playTime", playTime);
				intent.putExtra("img", img);
				intent.putExtra("title", title);
				intent.putExtra("seriesflag", seriesflag);
				intent.putExtra("sequence", sequence);

			}

		} else if (actionType.equals("10")) {

			intent = new Intent(MainActivity.this,
					LiveFinalActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("img", img);
			intent.putExtra("title", title);
		} else if (!actionType.equals("6") && !actionType.equals("8")) {
			intent = new Intent(MainActivity.this,
					LiveFinalActivity.class);
			intent.putExtra("id", guid);
			intent.putExtra("img", img);
			intent.putExtra("title", title);
		}
		
		// 类型6、8及未知的互推分类没有跳转页面
		if (!actionType.equals("8") && intent != null) {

			startActivity(intent);
		}
		
	}

	/**
	 * 显示提示框
	 */
	public void showJpush(final String actionType, final String actionURL,
			final String guid, final String img, final String title,
			final String seriesflag, final String code,
			final String basecategory, final String playTime,
			final String sequence) {
		// The dialog cannot be cancelled by touching outside it, so the user must choose view or
		// ignore. Its body is the message field, which holds whatever JpushRecever last stored and
		// is null until then.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						intentType(actionType, actionURL, guid, img, title,
								seriesflag, code, basecategory, playTime,
								sequence);
						dialog.cancel();
					}
				}).setNegativeButton(
						"忽略",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 跳转到指定栏目
	 */
	public void intentList(String type) {
		if (type.equals("2")) // 跳转到直播页
			setTabSelection(2);
		else if (type.equals("3")) 	// 跳转到新闻页
			setTabSelection(1);
	}
	
	// 跳到子类界面
	@Override
	public void intentList(String one, String two) {
		// This activity is handed to FirstFragment through setJei, so this callback jumps to a
		// tab's sub-item. Live and news rebuild their fragment with the sub-item key in `two`, "4"
		// opens tab 5, and any other value opens the news tab.
		if (one.equals("2")) { // 跳转到直播页子类
			intentListChild = two;
			setTabSelection(7);
		} else if (one.equals("3")) { 	// 跳转到新闻页
			intentListChild = two;
			setTabSelection(6);
		} else if (one.equals("4")) { 	// 跳转到我的界面
			setTabSelection(5);
		} else { //默认跳转到新闻
			setTabSelection(1);
		}
			
	}

	/**
	 * 极光推送广播接收器
	 */
	class JpushRecever extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {

			// The message extra is stored before parsing, so the dialog that parseJSON opens shows
			// this broadcast's text.
			Bundle mBundle = intent.getBundleExtra("bundle");
			String json = mBundle.getString("cn.jpush.android.EXTRA");
			message = intent.getStringExtra("message");
			parseJSON(json,true);
		}
	}
	
	/**
	 * desc: 点到点推送接收器
	 *
	 */
	public class mDpushReceiver extends BroadcastReceiver {

		/**
		 * The point-to-point payload in the dPushMsg extra goes through the same parse and dialog
		 * path as the launch message; this receiver does not set the message field.
		 */
		public void onReceive(Context context, Intent intent) {
			
			AppUtils.logUtil(TAG, "----------ddpush--------mDpushReceiver" +intent.getStringExtra("dPushMsg"), "1");
			parseJSON(intent.getStringExtra("dPushMsg"),true);		
			
		}
		
	}
}
