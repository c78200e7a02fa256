/*
 * Displays the activation agreement layout, opened from ActiveActivity's rule text. Tapping its
 * back text closes it and returns to the activation screen.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

public class ActiveRule extends BaseActivity {
	private TextView backImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_rule);
		
		backImg = (TextView)findViewById(R.id.activity_active_rule_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
