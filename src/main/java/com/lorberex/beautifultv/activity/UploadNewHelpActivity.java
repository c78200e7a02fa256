/*
 * Shows a fixed help layout whose back control only finishes the activity. The control is cast to
 * TextView, so the view with that id must be a TextView or a subclass.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/**
 * 上传帮助
 */
public class UploadNewHelpActivity extends BaseActivity {
	private TextView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_new_help);
		backImg = (TextView) findViewById(R.id.activity_upload_new_help_back);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
