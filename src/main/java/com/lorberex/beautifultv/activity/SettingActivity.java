/*
 * Builds the settings screen, where each row opens another screen or runs an action: feedback,
 * about, guide, clearing the cache or checking for an update. It also keeps one checkbox in step
 * with a boolean stored under key "IsCheak" in the private preferences file "CK". onCreate binds
 * the views, attaches the row listeners, and then restores the checkbox from preferences. Only
 * after that does it attach the change listener. From then on, every toggle copies the new state
 * into the IsCheck field and writes it back to preferences.
 */
package com.lorberex.beautifultv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.ClearCache;
import com.lorberex.beautifultv.util.UpdateUtil;
import com.lorberex.ladybug.R;

public class SettingActivity extends BaseActivity {
	private TextView tv;
	private CheckBox cb;
	private ImageView backImage;
	private ImageView im;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutUsLayout;
	private TextView versionText;
	private RelativeLayout guideLayout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout updateLayout;

	/**
	 * Holds the checkbox state between the listener and PushPreferencesCheck; the listener sets it
	 * first, so the write always stores the new value.
	 */
	private Boolean IsCheck = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		tv = (TextView) findViewById(R.id.testtv);
		im = (ImageView) findViewById(R.id.qrcode_bitmap);

		initView();
		initListener();

		cb = (CheckBox) findViewById(R.id.setting_3g_checkbox);
		// Runs before the change listener is attached, so restoring the saved value does not fire
		// onCheckedChanged and write the same value straight back.
		Check();
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches set the field and then persist it; e.g. ticking the box stores
				// true under "IsCheak", unticking stores false.
				if (isChecked) {
					IsCheck = true;
					PushPreferencesCheck(SettingActivity.this);

				} else {

					IsCheck = false;
					PushPreferencesCheck(SettingActivity.this);

				}
			}
		});

	}
	/**
	 * Reads "IsCheak" from "CK", falling back to false when nothing was saved yet, so the box
	 * starts unchecked on first launch.
	 */
	private void Check() {

		SharedPreferences zanPreferences = getSharedPreferences("CK",
				MODE_PRIVATE);

		boolean isChecked = zanPreferences.getBoolean("IsCheak", false);

		cb.setChecked(isChecked);
	}
	/**
	 * Writes the IsCheck field rather than a parameter, so callers must update the field first;
	 * commit() writes synchronously before returning.
	 */
	public void PushPreferencesCheck(Context con) {

		SharedPreferences zanPreferences = con.getSharedPreferences("CK",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = zanPreferences.edit();
		editor.putBoolean("IsCheak", IsCheck);
		editor.commit();

	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.setting_back_image);
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback_layout);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.setting_about_layout);
		versionText = (TextView) findViewById(R.id.version_name);
		
		// Label is a fixed prefix, the version name from AppUtils and a trailing "a"; e.g. version
		// name "1.2" ends the label with "1.2a".
		versionText.setText("瓢虫TV   "+AppUtils.getVersionName(this)+"a");
		guideLayout = (RelativeLayout) findViewById(R.id.setting_intro_layout);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_clearcache_layout);
		updateLayout = (RelativeLayout) findViewById(R.id.setting_update_layout);
	}

	private void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		feedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
			}
		});

		aboutUsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,
						AboutUsActivity.class);
				startActivity(intent);
			}
		});

		guideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,
						GuideActivity.class);
				// Marks this launch with an isSetting extra set to true, separating it from other
				// starts of GuideActivity.
				intent.putExtra("isSetting", true);
				startActivity(intent);

			}
		});
		
		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The confirmation dialog is built only after cleanApplicationData returns, here
				// called with a null second argument.
				ClearCache.cleanApplicationData(SettingActivity.this, null);
				new AlertDialog.Builder(SettingActivity.this)
				.setTitle("提示").setMessage("成功清除缓存!")
				.setPositiveButton("确定", null).show();
				
			}
		});
		
		updateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication application = (MyApplication) getApplication();
				// The update check uses the application's getTms value as its base address; false
				// is passed as the third argument to UpdateUtil.isNewest.
				String base = application.getTms();
				UpdateUtil.isNewest(SettingActivity.this, base,false);
			}
		});
		
	}

}
