/*
 * Builds the user-center screen, where every bound button and row goes through one click handler
 * that opens another screen, shows a toast, toggles login state, or runs an account binding
 * lookup. Login state lives in the "user" shared preferences under "user_key" and "user_nickname".
 * The register/logout handler writes it, and onResume reads it back to set the icon and nickname.
 * The account lookup encrypts its parameters and posts to a base address taken from the
 * application object in onCreate. It then opens one of two activation screens depending on the
 * server's result code.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.ui.LoadingDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的中心界面
 * @ClassName: MyCenterActivity 
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Log tag passed to AppUtils.logUtil for the binding query's parameter and response logs.
	 */
	private final String TAG = "MyCenterActivity";
	
	private Button backBtn;
	
	private Button settingBtn;
	
	/**我的历史*/
	private RelativeLayout historyLayout;
	
	/**我的预约*/
	private RelativeLayout appointmentsLayout;
	/**我的收藏*/
	private RelativeLayout collectionLayout;
	/**我的上传*/
	private RelativeLayout uploadLayout;
	/**我的积分*/
	private RelativeLayout integralLayout;
	/**我的直播*/
	private RelativeLayout liveLayout;
	/**我的订单*/
	private RelativeLayout myOrderLayout;
	
	/**我的账户*/
	private RelativeLayout accountLayout;
	private RelativeLayout taocanLayout;
	private ImageView jifenImageView,liantongImage;
	private TextView nicknameText;
	
	MyApplication application ;
	/**
	 * Base address read from the application in onCreate; searchBind prefixes the binding query
	 * URL with it, and onCreate sets it before any click can reach searchBind.
	 */
	private String baseAaa;
	
	/**
	 * Shown while the account lookup runs and dismissed on each of its exit paths: the login
	 * redirect, request failure and request success.
	 */
	private LoadingDialog dialog;
	
	private TextView cloudTextView;
	private TextView serviceTextView;
	
	private ImageView registerImageView;
	
	/**防止账户查询重复点击*/
	private boolean clickFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		
		initView();
		application = (MyApplication)(getApplication());
		baseAaa = application.getAaa();
	}
	
	private void initView() {
		// Created once here and reused for every account lookup.
		dialog = new LoadingDialog(this);
		backBtn = (Button) findViewById(R.id.activity_my_center_back);
		backBtn.setOnClickListener(this);
		
		settingBtn = (Button) findViewById(R.id.activity_my_center_back_seething);
		settingBtn.setOnClickListener(this);
		
		historyLayout = (RelativeLayout) findViewById(R.id.activity_my_center_history);
		collectionLayout = (RelativeLayout) findViewById(R.id.activity_my_center_collection);
		appointmentsLayout = (RelativeLayout) findViewById(R.id.activity_my_center_appointments);
		uploadLayout = (RelativeLayout) findViewById(R.id.activity_my_center_upload);
		integralLayout = (RelativeLayout) findViewById(R.id.activity_my_center_integral);
		liveLayout = (RelativeLayout) findViewById(R.id.activity_my_center_live);
		accountLayout = (RelativeLayout) findViewById(R.id.activity_my_center_account);
		registerImageView=(ImageView) findViewById(R.id.activity_my_center_register); //注册和注销按钮
		nicknameText=(TextView) findViewById(R.id.activity_my_center_nickname);
		
		liantongImage=(ImageView) findViewById(R.id.activity_my_center_liantong); //联通邦套餐预定
		taocanLayout=(RelativeLayout) findViewById(R.id.activity_my_center_taocan); //包月套餐预定
		myOrderLayout=(RelativeLayout) findViewById(R.id.activity_my_center_order); //我的订单

		// Every bound control shares this activity as its listener, so onClick tells them apart by
		// view id.
		liantongImage.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		appointmentsLayout.setOnClickListener(this);
		uploadLayout.setOnClickListener(this);
		integralLayout.setOnClickListener(this);
		liveLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		registerImageView.setOnClickListener(this);
		taocanLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_center_back:
				finish();
				break;
			case R.id.activity_my_center_back_seething:
				startActivity(new Intent(MyCenterActivity.this,SettingActivity.class));
				break;
			case R.id.activity_my_center_register:
				//注册和注销,判断当前状态
				//已注册则注销；否则进入注册界面
				SharedPreferences sharedPreferences= getSharedPreferences("user", Context.MODE_PRIVATE);
				// A missing key reads back as empty, so a first launch is treated the same as a
				// logged-out user.
				String user_key=sharedPreferences.getString("user_key","");
				if(user_key.equals("")){
					startActivity(new Intent(MyCenterActivity.this,LoginActivity.class));
				}else{
					// Logout clears both stored values, commits synchronously, and resets the icon
					// and nickname right away, because onResume will not run again while this
					// screen stays in front.
					SharedPreferences.Editor edit=sharedPreferences.edit();
					edit.putString("user_key","");
					edit.putString("user_nickname", "");   //注销时昵称清空
					edit.commit();
					registerImageView.setBackgroundResource(R.drawable.activity_my_center_register);
					nicknameText.setVisibility(View.GONE);
					nicknameText.setText("");
				}
				
				break;
			case R.id.activity_my_center_liantong:
				Intent intent=new Intent(MyCenterActivity.this,WebViewActivity.class);//套餐预定
				// The package-order page address is a fixed prefix plus the query from
				// Constant.taocanOrder, stamped with the current time; the WebView screen receives
				// it with isActive set.
				String  taocanUrl= "http://wap.tvportal.example/flowordersys"+Constant.taocanOrder(MyCenterActivity.this, System.currentTimeMillis(), "");
				intent.putExtra("url", taocanUrl);
				intent.putExtra("isActive", true);
				startActivity(intent);
				break;
			case R.id.activity_my_center_taocan:
				Intent intent2=new Intent(MyCenterActivity.this,WebViewActivity.class);//包月预定
				// The monthly package row builds the same address as the row above and opens it
				// the same way.
				String  yuebaoUrl= "http://wap.tvportal.example/flowordersys"+Constant.taocanOrder(MyCenterActivity.this, System.currentTimeMillis(), "");
				intent2.putExtra("url", yuebaoUrl);
				intent2.putExtra("isActive", true);
				startActivity(intent2);
				
				break;
			case R.id.activity_my_center_history:
				startActivity(new Intent(MyCenterActivity.this,MyCenterHistoryActivity.class));
				break;
			case R.id.activity_my_center_collection:
				// Collection reuses the history screen and is told apart only by the index extra
				// "yes".
				Intent collectionIntent = new Intent(MyCenterActivity.this,MyCenterHistoryActivity.class);
				collectionIntent.putExtra("index", "yes");
				startActivity(collectionIntent);
				break;
			case R.id.activity_my_center_appointments:
				startActivity(new Intent(MyCenterActivity.this,MyCenterAppointmentsActivity.class));
				break;
			case R.id.activity_my_center_upload:
				startActivity(new Intent(MyCenterActivity.this,UploadActivity.class));
				break;
			case R.id.activity_my_center_order:                          //我的订单
				Intent intent1=new Intent(MyCenterActivity.this,WebViewActivity.class);
				// Order history follows the same pattern as the package pages but takes its query
				// from Constant.orderHistory.
				String url = "http://wap.tvportal.example/flowordersys"+Constant.orderHistory(MyCenterActivity.this, System.currentTimeMillis(), "");
				intent1.putExtra("url", url);
				intent1.putExtra("isActive", true);
				startActivity(intent1);
				break;
			case R.id.activity_my_center_integral:
				// The points and live rows only show a toast through ToastUtil with message code
				// 1002.
				ToastUtil.showToast(this, 1002, Toast.LENGTH_SHORT);
				break;
			case R.id.activity_my_center_live:
				ToastUtil.showToast(this, 1002, Toast.LENGTH_SHORT);
				break;
			case R.id.activity_my_center_account:
				// clickFlag blocks new lookups until the current one ends; each exit path below
				// resets it and dismisses the dialog.
				if(!clickFlag){
					dialog.showDialog();
					clickFlag = true;
					SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
					String temptoken = preferences.getString("user_key", "");
					// A "visitor" or empty token means no real account, so the user goes to login
					// instead of the server being queried, and the flag is released at once.
					if(temptoken.equals("visitor") || temptoken.equals("") || temptoken == null){
						dialog.dissDialog();
						Intent loginIntent=new Intent(this,LoginActivity.class);
						loginIntent.putExtra("IptvCl", true);//从我的中心进去
						startActivity(loginIntent);
						clickFlag = false;
					}else{
						searchBind();
					}
				}
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Login state is re-read on every resume, so a login finished in LoginActivity shows here
		// on return. An empty user_key shows the register icon and hides the nickname; otherwise
		// the logout icon and stored nickname appear.
		SharedPreferences sharedPreferences= getSharedPreferences("user", Context.MODE_PRIVATE);
		String user_key=sharedPreferences.getString("user_key", "");
		String nickname=sharedPreferences.getString("user_nickname", "");
		if(user_key.equals("")){
			registerImageView.setBackgroundResource(R.drawable.activity_my_center_register);
			nicknameText.setVisibility(View.GONE);
		}else{
			registerImageView.setBackgroundResource(R.drawable.zhuxiao);
			nicknameText.setVisibility(View.VISIBLE);
			nicknameText.setText(nickname);
		}
		
	}
	/**
	 * 绑定查询
	 * @Title: searchBind 
	 */
	private void searchBind() {
		// Parameters come from Constant.paraBindSearch with phone info and the current time. They
		// are logged in plain form, then encrypted with AES before Constant.bindSearch embeds them
		// in the query URL.
		String acString = Constant.paraBindSearch(AppUtils.getPhoneInfo(MyCenterActivity.this), System.currentTimeMillis(),
					MyCenterActivity.this, System.currentTimeMillis(), "");
		AppUtils.logUtil(TAG, "params :"+acString, "1");
		AES mAes = new AES();	
		acString = mAes.encrypt(acString);
		
		String url = baseAaa + Constant.bindSearch(acString, MyCenterActivity.this, System.currentTimeMillis(), "");
		HttpUtils http = new HttpUtils();
		System.out.print("绑定查询地址" + url);
		// The request is asynchronous, so the callbacks run after searchBind returns; that is why
		// clickFlag and the dialog are reset inside them rather than here.
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.print("绑定查询地址失败" + msg);
				dialog.dissDialog();
				clickFlag = false;
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//接收到返回信息
				AppUtils.logUtil(TAG, "Enter SearchBind : " + responseInfo.result, "1");
				// Flag and dialog are reset before parsing, so a malformed body still leaves the
				// account row clickable.
				dialog.dissDialog();
				clickFlag = false;
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Result "1000" opens the success screen with the response's iptvNumber as
					// content; any other result opens the activation screen with needTCG set. A
					// missing field throws JSONException, which is only printed, so no screen
					// opens.
					if(jsonObject.getString("result").equals("1000")){
						Intent intent = new Intent(MyCenterActivity.this,ActiveSuccessActivity.class);
						String content = jsonObject.getString("iptvNumber");
						intent.putExtra("content", content);
						startActivity(intent);
					}else {
						Intent intent = new Intent(MyCenterActivity.this,ActiveActivity.class);
						intent.putExtra("needTCG", true);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
