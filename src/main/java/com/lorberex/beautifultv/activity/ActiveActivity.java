package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.ui.LoadingDialog;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

public class ActiveActivity extends BaseActivity {
	private final String TAG = "ActiveActivity";
	private TextView backImg,msjhBtn,agreeRuletv,stateRuletv;
	private EditText iptvNumber;
	private LoadingDialog loadingDialog;
	/**
	 * Starts true, so the activate button begins enabled. The rule checkbox toggles this flag.
	 */
	private Boolean isAgree=true;
	boolean needTCG;
	private String baseAaa;
	MyApplication application;
	/**
	 * Static handle that lets ActiveSuccessActivity close this screen. It is set in onCreate.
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
		
		// False when the launching intent carries no needTCG extra.
		needTCG = getIntent().getBooleanExtra("needTCG", false);
		stateRuletv = (TextView)findViewById(R.id.activity_active_info_rule2);
		
		loadingDialog = new LoadingDialog(instance);
		application = (MyApplication) this.getApplication();
		baseAaa = application.getAaa();
		
		AppUtils.showToast(ActiveActivity.this, "请激活", Toast.LENGTH_SHORT);
		initListener();
	}

	private void initListener() {
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back also closes LoginActivity, if its static instance is set, so the user does
				// not land back on the login screen.
				finish();
				if (LoginActivity.instance != null) {
					LoginActivity.instance.finish();
				}
			}
		});
		
		agreeRuletv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking makes the activate button unclickable and swaps its background.
				// Checking again restores both.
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
	}

}
