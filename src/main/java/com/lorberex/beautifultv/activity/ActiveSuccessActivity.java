/*
 * Confirms a completed activation by showing the bound IPTV number passed in the "content" extra.
 * The back text finishes this screen together with ActiveActivity and LoginActivity through their
 * static instances, ending the activation flow in one tap. The other text opens a NotesDialog.
 * unBind sends an encrypted unbind request for this phone and reports the server's answer as a
 * toast.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.ui.NotesDialog;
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

public class ActiveSuccessActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG ="ActiveSuccessActivity";
	private TextView iptvNumber,jichuText;
	private TextView backImg;
	MyApplication application;
	private String baseAaa;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_success);
		
		Intent intent = getIntent();
		// Null when the extra is absent; ActiveActivity sets it to the number it just bound.
		String str = intent.getStringExtra("content");
		
		jichuText = (TextView)findViewById(R.id.activity_active_success_jiechu);
		backImg = (TextView)findViewById(R.id.activity_active_success_back);
		iptvNumber = (TextView)findViewById(R.id.activity_active_success_number);
		iptvNumber.setText(str);
		
		jichuText.setOnClickListener(this);
		backImg.setOnClickListener(this);
		application = (MyApplication) this.getApplication();
		baseAaa = application.getAaa();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_active_success_back:
			finish();
			// Each instance is checked for null, since either screen may not have been opened in
			// this run.
			if (ActiveActivity.instance != null) {
				ActiveActivity.instance.finish();
			}
			
			if (LoginActivity.instance != null) {
				LoginActivity.instance.finish();
			}
			
			break;
		case R.id.activity_active_success_jiechu:
			// Opens a NotesDialog with argument 1; no request is made here.
			new NotesDialog(ActiveSuccessActivity.this).showDialog(1);
			break;
		}
		
	}
	
    private void unBind(){

		String phone = AppUtils.getPhoneInfo(this);
		long tempTime = System.currentTimeMillis();
		// Only the phone info identifies the binding here; no IPTV number is sent.
		String params = Constant.paraUnBindIptv(phone, "1", tempTime, this, System.currentTimeMillis(), "");
		AppUtils.logUtil(TAG, "params :" + params,"1");
		
		AES mAes = new AES();
		params = mAes.encrypt(params);
		
		String unBindUrl = baseAaa + Constant.unBindIptv( params, this, System.currentTimeMillis(), "");
		HttpUtils http = new HttpUtils();
		System.out.print("解除绑定地址"+unBindUrl);
		
		// POST is used, but the encrypted parameters still travel in the URL, as with the bind
		// request.
		http.send(HttpRequest.HttpMethod.POST, unBindUrl,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.print("Enter UnBind Success");
						try {
							JSONObject json = new JSONObject(arg0.result);
							String result = json.getString("result");
							// "1000" toasts success and closes only this screen; any other result
							// toasts failure and the screen stays open.
							if (result.equals("1000")) {
								AppUtils.showToast(ActiveSuccessActivity.this, "解除绑定成功",  Toast.LENGTH_SHORT);
								finish(); 
							}else{
								AppUtils.showToast(ActiveSuccessActivity.this, "解除绑定失败", Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException arg0,String arg1) {
						
						System.out.print("解除绑定失败"+arg1);
					}
	});
	}
}
