/*
 * Shows the about screen with a back button and a hidden unlock. Tapping one text five times in
 * quick succession opens a dialog, and the text entered there is saved under the "ip" key of the
 * "ip" preferences file. Each tap is measured against the previous tap's time, so every gap must
 * be under 800 ms.
 */
package com.lorberex.beautifultv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

public class AboutUsActivity extends BaseActivity{
	private ImageView backImage;
	private TextView clickText;
	/**
	 * Starts at 5, but the first tap always resets it to 1, because currentTime begins at 0 and
	 * the gap test fails.
	 */
	private int count = 5;
	/**
	 * Time of the last tap in milliseconds; each tap is compared with this, not with the first tap
	 * of the run.
	 */
	private long currentTime;
	private final String TAG = "AboutUsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		backImage = (ImageView) findViewById(R.id.aboutus_back_image);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		clickText = (TextView) findViewById(R.id.aboutus_click_updateip_text);
		clickText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 连续快速点击五次后弹出 IP 设置对话框
				if ((System.currentTimeMillis() - currentTime) < 800) {
					count++;
					AppUtils.logUtil(TAG, count + "","1");
				} else {
					count = 1;
				}
				
				// Example: taps at 0, 300, 600, 900 and 1200 ms give counts 1 to 5, so the fifth
				// tap opens the dialog. Resetting to 0 makes the next quick tap count as 1 again.
				if (count == 5) {
					count = 0;
					showDialog();
					AppUtils.logUtil(TAG, "已解锁","1");
				}
				
				currentTime = System.currentTimeMillis();
				
			}
		});
		
		
	}

	 private void showDialog(){
		 
		 
			AlertDialog.Builder builder=new AlertDialog.Builder(AboutUsActivity.this);
			  // 获取自定义布局的视图
		    final View textEntryView = LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.eidttext_dialog, null);
		    // 设置自定义的布局
		    builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					EditText ipEdit = (EditText) textEntryView.findViewById(R.id.dialog_ip_edittext);
					String ip = ipEdit.getText().toString();
					AppUtils.logUtil(TAG, "IP：" + ipEdit.getText().toString(),"1");
					SharedPreferences preferences =
							  getSharedPreferences("ip", MODE_PRIVATE); 
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("ip", ip);
								// Stores the text exactly as typed, including an empty string;
								// commit writes synchronously on the UI thread.
								editor.commit();
							
							
				}
			});
			 
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});
			 
			builder.create().show();
		 
		 
	 }
	 
}
