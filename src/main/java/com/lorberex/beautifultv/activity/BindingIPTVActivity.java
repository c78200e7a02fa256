/*
 * Confirms binding an IPTV id passed in the "iptv_id" extra. The yes button builds the bind
 * parameters, AES-encrypts them and sends a GET to the application's base address. A "1000" result
 * writes the id to the same "IPTVID" preferences key that ActiveActivity uses. Every server answer
 * and every network failure shows a toast and finishes the screen, while the no and back controls
 * simply finish it.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class BindingIPTVActivity extends BaseActivity {
    private final String TAG = "BindingIPTVActivity";
    private ImageView back_image;
	private Button bind_yes,bind_no;
	private TextView bind_number;
	/**
	 * Filled from MyApplication in onCreate, before any click can use it.
	 */
	private String aaaUrl = "";
	private String iptv_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iptv);
		
		MyApplication application = (MyApplication) this.getApplication();
		aaaUrl = application.getAaa();
		back_image = (ImageView) findViewById(R.id.iptv_back_image);
		bind_yes = (Button) findViewById(R.id.iptv_yes_button);//是否绑定
		bind_no = (Button)findViewById(R.id.iptv_no_button);
		bind_number = (TextView) findViewById(R.id.iptv_binding_number);
		
		// Kept in a field because both the request and PushPreferences read it after onCreate
		// returns.
		iptv_id = getIntent().getStringExtra("iptv_id");
		bind_number.setText(iptv_id);
		
		bind_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//参数为时间 版本号 os 长ID 设备号
				String params = Constant.iptv_Bind_url(System.currentTimeMillis(), "1", "android", "iptv", iptv_id, BindingIPTVActivity.this);
				AppUtils.logUtil(TAG, "加密前parameter--" + params,"1");
				AES mAes = new AES();
				params = mAes.encrypt(params);
				String iptv_bindurl = aaaUrl + Constant.bindIptv(params , BindingIPTVActivity.this , System.currentTimeMillis(), "");
				HttpUtils http = new HttpUtils();
				AppUtils.logUtil(TAG, "-s绑定地址s-" + iptv_bindurl,"1");
				
				http.send(HttpRequest.HttpMethod.GET, iptv_bindurl,new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					
						try {
							// Each branch reads "result" again; a missing key throws and is caught
							// below.
							JSONObject object = new JSONObject(arg0.result);
							AppUtils.logUtil(TAG, "---绑定返回值---" + object.getString("result").toString(),"1");
							if(object.getString("result").toString().equals("1000")){//绑定成功
								PushPreferences(BindingIPTVActivity.this);//记录iptvID
								AppUtils.showToast(BindingIPTVActivity.this, "绑定成功", Toast.LENGTH_SHORT);
								finish();
							}else if(object.getString("result").toString().equals("1003")){
								AppUtils.showToast(BindingIPTVActivity.this, "该手机已被绑定", Toast.LENGTH_SHORT);
								finish();
							}else if(object.getString("result").toString().equals("1009")){
								AppUtils.showToast(BindingIPTVActivity.this, "要绑定的iptv帐号已经存在绑定关系", Toast.LENGTH_SHORT);
								finish();
							}else{
								AppUtils.showToast(BindingIPTVActivity.this, "绑定错误", Toast.LENGTH_SHORT);
								finish();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException exception, String error) {
						// Network errors also finish the screen, so the user must reopen it to
						// retry.
						AppUtils.showToast(BindingIPTVActivity.this, "绑定失败", Toast.LENGTH_SHORT);
						 finish();
					}
				});
			}
		});
		bind_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//存储iptvID
	public void PushPreferences(Context con) {

		// Writes the current iptv_id field, not an argument. The file and key match
		// ActiveActivity, so a successful bind on either screen replaces the number the other
		// stored. commit writes synchronously.
		SharedPreferences preferences = con.getSharedPreferences(
				"IPTVID", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString ("iptv_id" , iptv_id);
		editor.commit();
	}

}
