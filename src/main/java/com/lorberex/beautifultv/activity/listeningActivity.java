/*
 * A screen that only shows the feedback layout and closes when Back is pressed.
 */
package com.lorberex.beautifultv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorberex.ladybug.R;

public class listeningActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		// Hands the key to super.onKeyUp rather than onKeyDown.
		return super.onKeyUp(keyCode, event);

	}
}
