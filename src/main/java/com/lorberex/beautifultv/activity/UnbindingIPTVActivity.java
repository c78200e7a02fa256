/*
 * Shows the set-top box id passed in the "iptv_id" extra and lets the user unbind it after
 * confirming in a custom dialog. On confirm, a parameter string from Constant.iptv_unBind_url is
 * AES-encrypted, wrapped by Constant.unBindIptv and sent as a GET to the AAA base address read
 * from the application in onCreate. The response decides the toast shown, and the activity closes
 * on network failure or on any parsed result.
 */
package com.lorberex.beautifultv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindingIPTVActivity extends BaseActivity {

	private ImageView back_image;
	private TextView unbind_number, unbind_number_dialog;
	private Button unbinding_button;
	private AlertDialog myDialog = null;
	/**
	 * Filled once in onCreate from the application's getAaa value and reused for every unbind
	 * request.
	 */
	private String aaaUrl = "";
	private String iptv_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iptv_unbinding);
		MyApplication application = (MyApplication) getApplication();
		aaaUrl=application.getAaa();
		back_image = (ImageView) findViewById(R.id.iptv_unbinding_back_image);
		unbinding_button = (Button) findViewById(R.id.iptv_unbinding_button);
		unbind_number = (TextView) findViewById(R.id.iptv_unbinding_number);
		unbind_number.setText(getIntent().getStringExtra("iptv_id"));
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		unbinding_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is created on each button press and replaces the previous one in
				// myDialog; show() comes first so the custom layout replaces the one AlertDialog
				// installs when first shown.
				myDialog = new AlertDialog.Builder(UnbindingIPTVActivity.this)
						.create();
				myDialog.show();
				myDialog.getWindow().setContentView(
						R.layout.iptv_binding_dialog);

				unbind_number_dialog = (TextView) myDialog.getWindow()
						.findViewById(R.id.iptv_binding_number);
				// The dialog repeats the same "iptv_id" extra shown on the main screen.
				unbind_number_dialog.setText(getIntent().getStringExtra(
						"iptv_id"));
				myDialog.getWindow().findViewById(R.id.iptv_no_button_dialog)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});

				myDialog.getWindow().findViewById(R.id.iptv_yes_button_dialog)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String parameter = Constant.iptv_unBind_url(System.currentTimeMillis(), UnbindingIPTVActivity.this, "1");
								AES mAes = new AES();
								// The whole parameter string is encrypted before it is embedded in
								// the request URL.
								parameter = mAes.encrypt(parameter);
								 // The outer URL takes its own millisecond timestamp, separate
								 // from the one inside the encrypted parameter.
								 final String url1 = aaaUrl + Constant.unBindIptv(parameter, UnbindingIPTVActivity.this, System.currentTimeMillis(), "");
								HttpUtils http1 = new HttpUtils();
								System.out.print("解绑地址" + url1);
								http1.send(HttpRequest.HttpMethod.GET, url1,
										new RequestCallBack<String>() {

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												// A network failure shows the failure toast and
												// closes the screen.
												AppUtils.showToast(
														UnbindingIPTVActivity.this,
														"解绑失败", Toast.LENGTH_SHORT);
												finish();
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												try {
													JSONObject mybone = new JSONObject(
															responseInfo.result);

													String type = mybone
															.getString("result")
															.toString();

													// "1000" is the only result treated as success; any
													// other value shows the failure toast, and both
													// branches close the screen. If the body is not JSON
													// or lacks "result", no toast appears and the screen
													// stays open.
													if (type.equals("1000")) {
														AppUtils.showToast(
																UnbindingIPTVActivity.this,
																"解绑成功", Toast.LENGTH_SHORT);

														finish();
													} else {
														AppUtils.showToast(
																UnbindingIPTVActivity.this,
																"解绑失败", Toast.LENGTH_SHORT);
														finish();
													}

												} catch (JSONException e) {

													e.printStackTrace();
												}

											}
										});

								// The dialog closes as soon as the request is queued, without
								// waiting for the response.
								myDialog.dismiss();
							}
						});

			}
		});

	}

	// 缓存机顶盒ID
	public void PushPreferences(Context con) {

		// Stores the current iptv_id field under key "iptv_id" in the private "IPTVID" file;
		// commit() writes synchronously.
		SharedPreferences zanPreferences = con.getSharedPreferences("IPTVID",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = zanPreferences.edit();
		editor.putString("iptv_id", iptv_id);
		editor.commit();

	}

}
