/*
 * Shows the upload-details screen, with title and label fields, and routes clicks through one
 * shared handler: back closes the screen, help opens UploadNewHelpActivity, and the rule link
 * opens UploadNewRuleActivity. Views are looked up once in initView after the layout is set, and
 * all six register this activity as their click listener.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/**
 * 上传页面
 */
public class UploadNewInfoActivity extends BaseActivity implements OnClickListener {
	// 影片名称
	private EditText titleEditText;
	// 影片标签
	private EditText lableEditText;
	// 立即上传
	private TextView uploadTextView;
	// 上传规则
	private TextView ruleTextView;
	
	/**
	 * Header buttons, matched by id in the onClick switch below.
	 */
	private Button backBtn;
	private Button helpBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_new_upload_info);
		
		// Must follow setContentView so that the lookups find views in this layout.
		initView(); 

	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		titleEditText = (EditText) findViewById(R.id.activity_new_upload_info_title_text);	
		titleEditText.setOnClickListener(this);	
		lableEditText = (EditText) findViewById(R.id.activity_new_upload_info_lable_text);	
		lableEditText.setOnClickListener(this);	
		uploadTextView = (TextView) findViewById(R.id.activity_new_upload_info_up_now);	
		uploadTextView.setOnClickListener(this);	
		ruleTextView = (TextView) findViewById(R.id.activity_new_upload_info_rule);	
		ruleTextView.setOnClickListener(this);	
		backBtn = (Button) findViewById(R.id.activity_new_upload_info_public_back);	
		backBtn.setOnClickListener(this);	
		helpBtn = (Button) findViewById(R.id.activity_new_upload_info_help);	
		helpBtn.setOnClickListener(this);	
		
    }
	@Override
	public void onClick(View v) {
		// Views are matched by resource id; the help and rule pages stack on top, so finishing
		// them returns to this screen.
		switch (v.getId()) {
		// 返回上一页
		case R.id.activity_new_upload_info_public_back:
			// finish only pops this screen, so the page before it on the back stack shows again.
			UploadNewInfoActivity.this.finish();
			break;
		// 跳转到帮助页
		case R.id.activity_new_upload_info_help:
			Intent intent_help = new Intent(UploadNewInfoActivity.this, UploadNewHelpActivity.class);
			startActivity(intent_help);
			break;
		// 跳转到上传规则
		case R.id.activity_new_upload_info_rule:
			Intent intent_rule = new Intent(UploadNewInfoActivity.this, UploadNewRuleActivity.class);
			startActivity(intent_rule);
			break;
		default:
			break;
		}
	}

}
