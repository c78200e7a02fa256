/*
 * Shows the collection layout with a back button that closes the screen. The edit button shares
 * the same listener, but onClick has no branch for its id, so its clicks fall to the default case
 * and change nothing.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

public class MyCenterCollectionActivity extends BaseActivity implements View.OnClickListener {
	/**我的收藏返回按钮*/
	private Button backBtn;
	
	/**我的收藏编辑按钮*/
	private Button editBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center_collection);
		
		backBtn = (Button) findViewById(R.id.activity_my_center_collection_back);
		backBtn.setOnClickListener(this);
		editBtn = (Button) findViewById(R.id.activity_my_center_collection_edit);
		editBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_center_collection_back:
				finish();
				break;
			default:
				break;
		}
	}
}
