/*
 * Shows the registration rules layout, opened from the agreement link on the register screen, and
 * closes itself when its back text view is clicked.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/**
 * 注册规则
 */
public class RegisterRule extends BaseActivity {
	private TextView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_rule);
		backImg = (TextView) findViewById(R.id.activity_register_rule_back);

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterRule.this.finish();
			}
		});

	}

}
