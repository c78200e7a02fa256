/*
 * Lets the user submit a nickname for the account named by the "phoneNumber" extra, by sending a
 * GET to the application's AAA base address. On result "ok" it shows a success toast and closes,
 * and on "no" it shows a failure toast and stays open. The on-screen back button only shows a
 * reminder toast. The back key shows the same toast and then passes the event to the default
 * handler.
 */
package com.lorberex.beautifultv.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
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

/**
 * 功能：更新用户个人信息
 *
 */
public class UpdateUserInfoActivity extends BaseActivity {

private final String TAG = "UpdateUserInfoActivity";
	
	private Button submitBtn;
	
	private EditText nicknameEdit;
	
	private Button backBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info);
		
		submitBtn =(Button) findViewById(R.id.update_userinfo_submit_btn);
		nicknameEdit = (EditText) findViewById(R.id.update_userinfo_nickname_edit);
		backBtn = (Button) findViewById(R.id.update_userinfo_back_button);
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				updateUserInfo();
			}
		});
		
		// Shows a reminder only and does not call finish().
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppUtils.showToast(UpdateUserInfoActivity.this, "请提交个人信息！", Toast.LENGTH_LONG);
			}
		});

	}
	
	/**
	 * 设置用户信息
	 */
	private void updateUserInfo() {
		HttpUtils http = new HttpUtils();
		
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);

		// Reads "user_key" from the private "user" preferences, defaulting to an empty string when
		// it is absent.
		String tempToken = preferences.getString("user_key", "");
		if(tempToken!=null){
			if (tempToken=="") {
			}else{
				
			}
		}else{
			
		}

		// The nickname is sent exactly as typed, even when empty, together with the phone number
		// extra and the current millisecond time.
		String url = ((MyApplication) getApplication()).getAaa() + Constant.updateUserInfo(getIntent().getStringExtra("phoneNumber"),System.currentTimeMillis(),nicknameEdit.getText().toString(),this,"");
		
		AppUtils.logUtil(TAG, "注册请求地址:" + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject myjsonobjet = new JSONObject(responseInfo.result);
					// A missing "result" key throws JSONException, which is caught, so nothing is
					// shown.
					String result = myjsonobjet.getString("result");
					AppUtils.logUtil(TAG, "注册返回数据：" + result, "1");
					// Only "ok" and "no" are handled; any other result leaves the screen open with
					// no toast.
					if (result.equals("ok")) {
						AppUtils.showToast(UpdateUserInfoActivity.this, "提交成功！", Toast.LENGTH_LONG);
						finish();
					}else if (result.equals("no")) {
						AppUtils.showToast(UpdateUserInfoActivity.this, "提交失败！", Toast.LENGTH_LONG);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 switch(keyCode) {
		 case  KeyEvent.KEYCODE_BACK: //返回键时提示提交个人信息
			 AppUtils.showToast(this, "请提交个人信息！", Toast.LENGTH_LONG);
			 break;
		 }
		 // Returning super's result keeps the default key handling, so the toast is followed by
		 // the usual back behaviour.
		 return super.onKeyDown(keyCode, event);
	}

}
