/*
 * Lets a user reset a password by phone: the user asks for an SMS code, the server checks the
 * typed code, and the new password is posted once local checks pass. Requests go through xUtils
 * HttpUtils to URLs built from the application's base address plus paths from Constant. Two
 * text-watcher inner classes set the shared flags verityIsTrue and passwordIsTrue, which the
 * submit handler reads. A TimeCount countdown locks the code button for a minute after each
 * request. The base address must be loaded in onCreate before any request URL is built.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private Button backBtn;
	private Button getYanzhengmaBtn;
	private EditText phoneNumberEdit;
	private EditText yanzhengmaEdit;
	private EditText passwordEdit;
	private EditText rePasswordEdit;
	private Button submitBtn;
	private TimeCount time;
	private TextView yanzhengmaText;
	/**
	 * Set only by the server reply to verify(), and kept until another reply arrives, so a code
	 * accepted earlier still counts until a later check says otherwise.
	 */
	private boolean verityIsTrue = false;
	/**
	 * Written by the watchers on both password fields, so it reflects whichever of the two fields
	 * changed last.
	 */
	private boolean passwordIsTrue = false;
	private TextView passwordText;

	private final String TAG = "ForgetPasswordActivity";
	/**
	 * Base address put in front of every request URL; filled from MyApplication in onCreate,
	 * before any listener can fire.
	 */
	private String aaaUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplication();
		aaaUrl = app.getAaa();
		setContentView(R.layout.activity_forget_password);
		passwordText = (TextView) findViewById(R.id.forget_password_text);
		backBtn = (Button) findViewById(R.id.forget_back_button);
		phoneNumberEdit = (EditText) findViewById(R.id.forgetpass_phonenumber_edit);
		getYanzhengmaBtn = (Button) findViewById(R.id.forget_getyanzhengma_button);
		// A 60 s countdown that ticks each second; this one instance is reused, so each button
		// press restarts the same timer.
		time = new TimeCount(60000, 1000);
		yanzhengmaEdit = (EditText) findViewById(R.id.forgetpass_yanzhengma_edit);
		passwordEdit = (EditText) findViewById(R.id.forgetpass_password_edit);
		rePasswordEdit = (EditText) findViewById(R.id.forgetpass_repassword_edit);
		yanzhengmaText = (TextView) findViewById(R.id.forget_yanzhengma_text);
		submitBtn = (Button) findViewById(R.id.forgetpass_submit_btn);
		yanzhengmaEdit.addTextChangedListener(new EditChangedListener());
		passwordEdit
				.addTextChangedListener(new PasswordChangeListener(passwordText));
		rePasswordEdit
				.addTextChangedListener(new PasswordChangeListener(passwordText));
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure with a single toast:
				// phone not empty, phone exactly 11 characters, password format flag,
				// server-confirmed code flag, password not empty, then both passwords equal. Only
				// when all of them pass is changePassword() called.
				if (!phoneNumberEdit.getText().toString().equals("")) {
					if (phoneNumberEdit.getText().toString().length() == 11) {

						if (passwordIsTrue) {
							if (verityIsTrue) {
								if (!passwordEdit.getText().toString()
										.equals("")) {
									if (passwordEdit.getText().toString()
											.equals(rePasswordEdit.getText()
													.toString())) {
										changePassword();
									} else {
										AppUtils.showToast(
												ForgetPasswordActivity.this,
												"两次密码输入不一致！", Toast.LENGTH_SHORT);
									}
								} else {
									AppUtils.showToast(
											ForgetPasswordActivity.this,
											"密码不能为空！", Toast.LENGTH_SHORT);
								}
							} else {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"验证码不正确！", Toast.LENGTH_SHORT);
							}
						} else {
							AppUtils.showToast(ForgetPasswordActivity.this,
									"请输入6至16位的数字、英文！", Toast.LENGTH_SHORT);
						}

					} else {
						AppUtils.showToast(ForgetPasswordActivity.this,
								"请输入正确的11位手机号！", Toast.LENGTH_SHORT);
					}
				} else {
					AppUtils.showToast(ForgetPasswordActivity.this, "手机号不可为空！",
							Toast.LENGTH_SHORT);
				}

			}
		});
		getYanzhengmaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked here, not whether the characters are digits. The
				// countdown starts before the request, so the button is disabled on its first tick
				// even if the network reply is slow.
				if (phoneNumberEdit.getText().toString().length() == 11) {
					time.start();
					getYanzhegma();
				} else {
					AppUtils.showToast(ForgetPasswordActivity.this,
							"请输入正确的11位手机号！", Toast.LENGTH_SHORT);
				}

			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * @use 修改密码
	 */
	private void changePassword() {
		HttpUtils httpUtils = new HttpUtils();
		SharedPreferences sp = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String tempToken = (sp.getString("user_key", ""));
		if (!tempToken.equals("")) {
			if (tempToken == null) {

			}
		}

		// The URL is the base address plus the path from Constant.changePassword, given the phone
		// number, the current time in milliseconds, this context and an empty string. The new
		// password goes in the POST body as user_password instead.
		String url = aaaUrl
				+ Constant.changePassword(
						phoneNumberEdit.getText().toString(),
						System.currentTimeMillis(), this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_password", passwordEdit.getText().toString());
		AppUtils.logUtil(TAG, "修改密码请求地址", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure only shows a toast; the activity stays open so the
						// user can try again.
						AppUtils.showToast(ForgetPasswordActivity.this, "网络错误！", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject object = new JSONObject(info.result);
							String result = object.getString("result");
							AppUtils.logUtil(TAG, "修改密码返回数据：" + result, "1");
							// "ok" closes the screen and "no" shows a failure toast; any other
							// result value is silently ignored. A body without a result field
							// lands in the JSONException catch and only prints the trace.
							if (result.equals("ok")) {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"修改成功!", Toast.LENGTH_LONG);
								finish();
								return;
							} else if (result.equals("no")) {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"修改失败!", Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * @use 获得验证码
	 */
	private void getYanzhegma() {
		HttpUtils httpUtils = new HttpUtils();
		String url = aaaUrl
				+ Constant.getPassYanzhengma(phoneNumberEdit.getText()
						.toString(), System.currentTimeMillis(), this, "");
		AppUtils.logUtil(TAG, "忘记密码获取验证码请求地址:" + url, "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						AppUtils.logUtil(TAG, "**************************************忘记密码网络错误**************************************\n"
								+ arg1 , "1");

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject object = new JSONObject(info.result);
							String result = object.getString("result");
							// Each known result value maps to one toast; values that are not
							// recognized show nothing.
							if (result.equals("ok")) {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"获取验证码成功,请稍后!", Toast.LENGTH_SHORT);
							} else if (result.equals("no")) {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"获取验证码失败,请重新获取!", Toast.LENGTH_SHORT);
							} else if (result.equals("not_exist")) {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"用户不存在，请注册用户!", Toast.LENGTH_SHORT);
								// cancel() stops the ticks but does not call onFinish, so onFinish
								// is called by hand. This restores the button text and makes it
								// clickable again at once, since no code will arrive for an
								// unknown user.
								time.cancel();
								time.onFinish();
							} else if (result.equals("userStatusNotAvailable")) {
								AppUtils.showToast(ForgetPasswordActivity.this,
										"用户状态不可用!", Toast.LENGTH_SHORT);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * @use 验证验证码
	 */
	private void verify() {
		HttpUtils httpUtils = new HttpUtils();
		// Sends the phone number and the typed code, with the time and context, to the
		// Constant.verifyYanzhengma path. The result arrives asynchronously, so submit may read a
		// flag that predates the latest edit.
		String url = aaaUrl
				+ Constant.verifyYanzhengma(phoneNumberEdit.getText()
						.toString(), yanzhengmaEdit.getText().toString(),
						System.currentTimeMillis(), this, "");
		AppUtils.logUtil(TAG, "校验验证码请求地址:" + url, "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject object = new JSONObject(info.result);
							String result = object.getString("result");
							// "ok" clears the hint and sets the flag; "no" and "-1" show a hint
							// and clear the flag; any other value changes neither.
							if (result.equals("ok")) {
								yanzhengmaText.setText("");
								verityIsTrue = true;
							} else if (result.equals("no")) {
								yanzhengmaText.setText("验证码不正确");
								verityIsTrue = false;
							} else if (result.equals("-1")) {
								yanzhengmaText.setText("验证码已经超时，请重新请求");
								verityIsTrue = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * @use 验证码输入监听器
	 * 
	 */
	class EditChangedListener implements TextWatcher {

		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 4;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = yanzhengmaEdit.getSelectionStart();
			editEnd = yanzhengmaEdit.getSelectionEnd();
			// A check is sent only when the length is exactly 4, the value also held in
			// charMaxNum. For example, typing the fourth digit of "1234" sends one request, while
			// 3 or 5 characters send none.
			if (temp.length() == 4) {
				verify();
			}
		}
	}

	/**
	 * @use 密码输入监听器
	 * 
	 */
	class PasswordChangeListener implements TextWatcher {

		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private TextView text;

		public PasswordChangeListener(TextView text) {
			this.text = text;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = yanzhengmaEdit.getSelectionStart();
			editEnd = yanzhengmaEdit.getSelectionEnd();
			// Accepts lengths 6 to 16 inclusive. For example, "abc123" sets the flag true, while
			// "abc12" fails on length and "abc12!" fails the pattern; both show the hint in the
			// shared passwordText.
			if (temp.length() < 17 && temp.length() > 5) {
				String regex = "^[a-zA-Z0-9]+$";
				// The pattern is compiled again on every edit. matches() with ^ and $ requires the
				// whole text to be ASCII letters and digits.
				Pattern pattern = Pattern.compile(regex);
				Matcher match = pattern.matcher(temp);
				boolean b = match.matches();
				if (b) {
					passwordText.setText("");
					passwordIsTrue = true;
				} else {
					passwordText.setText("请输入6至16位的数字、英文");
					passwordIsTrue = false;
				}
			} else {
				passwordText.setText("请输入6至16位的数字、英文");
				passwordIsTrue = false;
			}
		}
	}

	/**
	 * @use 获得验证码倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button once the minute runs out, or at once when called directly after
			// an unknown-user reply.
			getYanzhengmaBtn.setText("重新验证");
			getYanzhengmaBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getYanzhengmaBtn.setClickable(false);
			// Integer division gives whole seconds left, e.g. 59600 ms shows 59. Clickable is set
			// to false on every tick; no other shown code disables the button.
			getYanzhengmaBtn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

}
