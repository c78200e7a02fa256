/*
 * Activation screen: the user types an IPTV account number, keeps the agreement checkbox ticked,
 * and taps the activate button to bind that number through an encrypted GET request. A loading
 * dialog covers the request, the outcome is shown as a toast, and success stores the number in the
 * "IPTVID" preferences file. The static instance lets ActiveSuccessActivity close this screen. The
 * back button also closes LoginActivity when its instance is set.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.ui.LoadingDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends BaseActivity {
	private final String TAG = "ActiveActivity";
	private TextView backImg,msjhBtn,agreeRuletv,stateRuletv;
	private EditText iptvNumber;
	private LoadingDialog loadingDialog;
	/**
	 * Starts true so the activate button is usable on entry; each tap on the agreement text flips
	 * it.
	 */
	private Boolean isAgree=true;
	/**
	 * Read from the launching intent, defaulting to false; decides whether a successful bind opens
	 * ActiveSuccessActivity or just finishes.
	 */
	boolean needTCG;
	private String baseAaa;
	MyApplication application;
	/**
	 * Set in onCreate and read by ActiveSuccessActivity, which finishes this screen through it
	 * when leaving.
	 */
	public static ActiveActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		instance = this;
		
		iptvNumber = (EditText)findViewById(R.id.activity_active_edit);
		backImg = (TextView)findViewById(R.id.activity_active_back);
		msjhBtn = (TextView)findViewById(R.id.activity_active_now);
		agreeRuletv = (TextView)findViewById(R.id.activity_active_rule_yes);
		
		needTCG = getIntent().getBooleanExtra("needTCG", false);
		stateRuletv = (TextView)findViewById(R.id.activity_active_info_rule2);
		
		loadingDialog = new LoadingDialog(instance);
		application = (MyApplication) this.getApplication();
		// Base server address from the application; active prepends it to the bind path.
		baseAaa = application.getAaa();
		
		AppUtils.showToast(ActiveActivity.this, "请激活", Toast.LENGTH_SHORT);
		initListener();
	}

	private void initListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if (LoginActivity.instance != null) {
					LoginActivity.instance.finish();
				}
			}
		});
		
		agreeRuletv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unticking sets isAgree to false, swaps both backgrounds and makes the activate
				// button unclickable, so active cannot run until the box is ticked again.
				if(isAgree){
					isAgree=false;
					msjhBtn.setBackgroundResource(R.drawable.msjh);
					agreeRuletv.setBackgroundResource(R.drawable.checkbox_a);
					msjhBtn.setClickable(false);
				}else{
					isAgree=true;
					msjhBtn.setBackgroundResource(R.drawable.msjh_a);
					agreeRuletv.setBackgroundResource(R.drawable.checkbox_b);
					msjhBtn.setClickable(true);
				}
				
			}
		});
		
		stateRuletv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击协议查看页面
				Intent intent = new Intent(ActiveActivity.this, ActiveRule.class);
				startActivity(intent);
				
			}
		});
		
		msjhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//马上激活
				String number = iptvNumber.getText().toString().trim();
				// The input is trimmed first, so a number made only of spaces is rejected here
				// too.
				if (number.equals("")) {
					AppUtils.showToast(ActiveActivity.this, "请输入IPTV帐号", Toast.LENGTH_SHORT);
					return;
				}
				active(number);
			}
		});
	}

	/**
	 * Binds the typed IPTV number to this phone's account: the parameters are AES-encrypted and
	 * sent to baseAaa. "1000" stores the number and, when the account entry opened this screen
	 * (needTCG), shows it on ActiveSuccessActivity; other results toast and keep the screen open.
	 */
	private void active(final String number) {
		long tempTime = System.currentTimeMillis();
		// tempTime and a second currentTimeMillis read are passed separately, so the two can
		// differ by a few milliseconds.
		String params = Constant.paraBindIptv(number, AppUtils.getPhoneInfo(this), "1", "android", "iptv", tempTime, this, System.currentTimeMillis(), "");
		AppUtils.logUtil(TAG, "params :" + params, "1");
		// Only the encrypted parameter string goes into the URL built next.
		params = new AES().encrypt(params);
		String bindUrl = baseAaa + Constant.bindIptv(params, this, System.currentTimeMillis(), "");
		loadingDialog.showDialog();
		new HttpUtils().send(HttpRequest.HttpMethod.GET, bindUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Dismissed before parsing, so a JSONException, which is only printed, does not
				// leave the dialog showing.
				loadingDialog.dissDialog();
				try {
					String result = new JSONObject(arg0.result).getString("result");
					if (result.equals("1000")) {
						SharedPreferences.Editor editor = getSharedPreferences("IPTVID", MODE_PRIVATE).edit();
						editor.putString("iptv_id", number);
						editor.commit();
						AppUtils.showToast(ActiveActivity.this, "激活成功", Toast.LENGTH_SHORT);
						// With needTCG, this screen stays open beneath ActiveSuccessActivity,
						// which later finishes it through instance; otherwise it closes at once.
						if (needTCG) {
							Intent intent = new Intent(ActiveActivity.this, ActiveSuccessActivity.class);
							intent.putExtra("content", number);
							startActivity(intent);
						} else {
							finish();
						}
					} else if (result.equals("1009")) {
						AppUtils.showToast(ActiveActivity.this, "要绑定的iptv帐号已经存在绑定关系", Toast.LENGTH_SHORT);
					} else {
						AppUtils.showToast(ActiveActivity.this, "激活失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog.dissDialog();
				AppUtils.showToast(ActiveActivity.this, "激活失败", Toast.LENGTH_SHORT);
			}
		});
	}

}
