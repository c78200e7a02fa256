/*
 * Shows the camera-upload introduction screen and routes its buttons through one shared click
 * handler: back closes the screen, help opens UploadNewHelpActivity, and next opens
 * UploadNewInfoActivity.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/**
 * 上传相机介绍页
 */
public class UploadNewActivity extends BaseActivity implements OnClickListener {
	// 返回上一页
	private Button backImage;
	// 进入帮助
	private Button helpImage;
	// 跳转到影院
	private TextView cinemarImage;
	// 跳转到下一页
	private TextView nextImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_upload);
		
		// Runs after setContentView so that the findViewById lookups find views in this layout.
		initView(); 

	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		// Each view registers this activity as its listener, so every click reaches onClick below,
		// which tells the views apart by id.
		backImage = (Button) findViewById(R.id.activity_new_upload_public_back);	
		backImage.setOnClickListener(this);	
		helpImage = (Button) findViewById(R.id.activity_new_upload_help);	
		helpImage.setOnClickListener(this);	
		cinemarImage = (TextView) findViewById(R.id.activity_new_upload_cinemar);	
		cinemarImage.setOnClickListener(this);	
		nextImage = (TextView) findViewById(R.id.activity_new_upload_next);	
		nextImage.setOnClickListener(this);	
        
    }
	@Override
	public void onClick(View v) {
		// Started pages stack on top of this one, so leaving help or the info page returns here,
		// while back pops this screen.
		switch (v.getId()) {
		// 返回上一页
		case R.id.activity_new_upload_public_back:
			this.finish();
			break;
		// 进入帮助
		case R.id.activity_new_upload_help:
			Intent intent_help = new Intent(UploadNewActivity.this, UploadNewHelpActivity.class);
			startActivity(intent_help);
			break;
		// 跳转到上传信息页
		case R.id.activity_new_upload_next:
			Intent intent_next = new Intent(UploadNewActivity.this, UploadNewInfoActivity.class);
			startActivity(intent_next);
			break;
		default:
			break;
		}
	}

}
