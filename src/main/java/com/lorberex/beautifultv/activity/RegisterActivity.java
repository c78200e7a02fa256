/*
 * Drives phone-number sign-up. The user first asks the server, through getYanzhegma, for a code
 * tied to an 11-digit number, then types a four-character code that verify() checks with the
 * server as soon as the field reaches that length. Text watchers on the nickname, password and
 * code fields keep validity flags, and the submit handler reads those flags alongside direct field
 * checks. On success, register() posts the account and login() signs in with the same number and
 * password, stores the returned token and nickname in the "user" preferences and closes both this
 * screen and the login screen. Every request URL starts with the base taken from
 * MyApplication.getAaa() in onCreate.
 */
package com.lorberex.beautifultv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.DamsUtil;
import com.lorberex.beautifultv.util.ToastUtil;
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

public class RegisterActivity extends BaseActivity {

	private EditText phoneNumberEdit;
	private EditText yanzhengmaEdit;
	private EditText rePasswordEdit;
	private Button submitBtn;
	private Button yanzhengmaBtn;
	private EditText passwordEdit;

	private Button backBtn;
	private ImageView qqLoginImage;
	private ImageView weiboLoginImage;
	private String yanzhengma = "";
	private EditText nicknameEdit;
	private EditText refereeEdit;
	private TimeCount time;
	private TextView nicknameText;
	private TextView yanzhengmaText;
	private TextView passwordText;
	/**
	 * These flags are set by the text watchers and by verify(), and submit refuses to call
	 * register() until nicknameIsTrue, passwordIsTrue and verityIsTrue are all true.
	 */
	private boolean nicknameIsTrue = false;
	private boolean verityIsTrue = false;
	private boolean passwordIsTrue = false;
	private boolean phoneNumberIsTrue = false;
	private TextView zaiyiciText;
	private TextView agreeText;
	private final String TAG = "RegisterActivity";
	/**
	 * Both values are read from the launching Intent. After a successful login, needA opens
	 * ActiveActivity and needTCG is passed on to it.
	 */
	private boolean needA;
	private boolean needTCG;
	private String aaaUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplication();
		// This must be read before any request is sent, because every URL is aaaUrl followed by a
		// path built by Constant.
		aaaUrl = app.getAaa();
		setContentView(R.layout.activity_register);

		phoneNumberEdit = (EditText) findViewById(R.id.register_phonenumber_edit);
		yanzhengmaBtn = (Button) findViewById(R.id.register_yanzhengma_button);
		// The timer runs for 60 000 ms in ticks of 1 000 ms, so the code button stays locked for
		// about a minute after each request.
		time = new TimeCount(60000, 1000);// 计时器代码
		yanzhengmaEdit = (EditText) findViewById(R.id.register_yanzhengma_edit);
		submitBtn = (Button) findViewById(R.id.register_submit_btn);
		backBtn = (Button) findViewById(R.id.register_back_button);
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		rePasswordEdit = (EditText) findViewById(R.id.register_repassword_edit);
		nicknameEdit = (EditText) findViewById(R.id.register_nickname_edit);
		refereeEdit = (EditText) findViewById(R.id.register_referee_edit);
		nicknameText = (TextView) findViewById(R.id.register_nickname_text);
		yanzhengmaText = (TextView) findViewById(R.id.register_yanzhengma_text);
		passwordText = (TextView) findViewById(R.id.register_password_text);
		zaiyiciText = (TextView) findViewById(R.id.register_zaiyici_text);
		agreeText = (TextView) findViewById(R.id.register_agreement);
		qqLoginImage = (ImageView) findViewById(R.id.register_qq_image);
		weiboLoginImage = (ImageView) findViewById(R.id.register_weibo_image);
		// Both password fields get the same kind of listener, and each writes the same
		// passwordIsTrue and passwordText, so the flag reflects whichever field was edited last.
		// Whether the two fields are equal is checked only on submit.
		rePasswordEdit.addTextChangedListener(new PasswordChangeListener(
				passwordText));
		passwordEdit.addTextChangedListener(new PasswordChangeListener(
				passwordText));
		nicknameEdit.addTextChangedListener(new NicknameChangeListener());
		// When this field reaches four characters, verify() is called; any other length clears
		// verityIsTrue.
		yanzhengmaEdit.addTextChangedListener(new EditChangedListener());
		needA = getIntent().getBooleanExtra("needA", false);
		needTCG = getIntent().getBooleanExtra("needTCG", false);

		agreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		agreeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						RegisterRule.class);
				startActivity(intent);
			}
		});

		yanzhengmaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the length of the number is checked, not its content. The countdown starts
				// before the request so the button locks at once, and getYanzhegma cancels it
				// again if the reply is "no" or "exist".
				if (phoneNumberEdit.getText().toString().length() == 11) {
					time.start();
					getYanzhegma();
				} else {
					AppUtils.showToast(RegisterActivity.this, "请输入正确的11位手机号！",
							Toast.LENGTH_SHORT);
				}

			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in a fixed order, and the first one that fails shows its own
				// toast and stops. register() is reached only when the phone has 11 characters,
				// the password is non-empty, all three flags are true, both password fields match
				// and the nickname is non-empty.
				if (!phoneNumberEdit.getText().toString().equals("")) {
					if (phoneNumberEdit.getText().toString().length() == 11) {
						if (!passwordEdit.getText().toString().equals("")) {
							if (nicknameEdit.getText().toString() != null) {
								if (nicknameIsTrue) {
									if (passwordIsTrue) {
										if (verityIsTrue) {
											if (passwordEdit
													.getText()
													.toString()
													.equals(rePasswordEdit
															.getText()
															.toString())) {
												if (!nicknameEdit.getText()
														.toString().equals("")) {
													register();
												} else {
													AppUtils.showToast(
															RegisterActivity.this,
															"昵称不能为空！", Toast.LENGTH_SHORT);
												}
											} else {
												AppUtils.showToast(
														RegisterActivity.this,
														"两次密码输入不一致！", Toast.LENGTH_SHORT);
											}
										} else {
											AppUtils.showToast(
													RegisterActivity.this,
													"验证码不正确！", Toast.LENGTH_SHORT);
										}
									} else {
										AppUtils.showToast(
												RegisterActivity.this,
												"请输入6到16位的数字、英文！", Toast.LENGTH_SHORT);
									}

								} else {
									AppUtils.showToast(RegisterActivity.this,
											"用户昵称不合法！", Toast.LENGTH_SHORT);
								}
							} else {
								AppUtils.showToast(RegisterActivity.this,
										"请输入用户昵称！", Toast.LENGTH_SHORT);
							}
						} else {
							AppUtils.showToast(RegisterActivity.this, "密码不能为空！",
									Toast.LENGTH_SHORT);
						}
					} else {
						AppUtils.showToast(RegisterActivity.this,
								"请输入正确的11位手机号！", Toast.LENGTH_SHORT);
					}
				} else {
					AppUtils.showToast(RegisterActivity.this, "手机号不可为空！", Toast.LENGTH_SHORT);
				}

			}

		});
		weiboLoginImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Neither social image starts a login; each one only shows a toast through
				// ToastUtil.
				ToastUtil.showToast(RegisterActivity.this, 1002, Toast.LENGTH_SHORT);
			}

		});

		qqLoginImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToastUtil.showToast(RegisterActivity.this, 1002, Toast.LENGTH_SHORT);
			}

		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterActivity.this.finish();

			}
		});

	}

	// 定义计时器类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and makes the button clickable again, so a new request can be
			// made.
			yanzhengmaBtn.setText("获取验证码");
			yanzhengmaBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Locking the button again on every tick keeps it disabled for the whole countdown.
			yanzhengmaBtn.setClickable(false);
			// Whole seconds are shown: a millisUntilFinished of 59 400 gives 59400 / 1000 = 59,
			// followed by the seconds suffix.
			yanzhengmaBtn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	private void getYanzhegma() {
		HttpUtils http = new HttpUtils();
		// The phone number and the current time go into the path built by Constant, and the
		// request is a plain GET with no body.
		String url = aaaUrl
				+ Constant.getYanzhengma(phoneNumberEdit.getText().toString(),
						System.currentTimeMillis(), this, "");
		AppUtils.logUtil(TAG, "获取验证码请求地址:" + url, "1");

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String result = jsonObject.getString("result");
					// A reply of "ok" leaves the countdown running. "no" and "exist" each show a
					// toast, cancel the timer and unlock the button at once. Any other result
					// value changes nothing, and a body without a result key only prints the
					// JSONException stack trace.
					if (result.equals("ok")) {

					} else if (result.equals("no")) {
						AppUtils.showToast(RegisterActivity.this,
								"获取验证码失败,请重新获取！", Toast.LENGTH_LONG);
						time.cancel();
						yanzhengmaBtn.setText("获取验证码");
						yanzhengmaBtn.setClickable(true);
					} else if (result.equals("exist")) {
						AppUtils.showToast(RegisterActivity.this, "该手机号已经注册过！",
								Toast.LENGTH_LONG);
						time.cancel();
						yanzhengmaBtn.setText("获取验证码");
						yanzhengmaBtn.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the countdown keeps running, so the button stays locked
				// until it ends.
				AppUtils.showToast(RegisterActivity.this, "网络错误！", Toast.LENGTH_LONG);
				AppUtils.logUtil(TAG, "**************************************网络错误**************************************\n"+msg, "1");
			}

		});
	}

	private void register() {
		HttpUtils http = new HttpUtils();
		// The phone number, nickname and referee text travel in the URL built by Constant, while
		// the password goes in the POST body as user_password.
		String url = aaaUrl
				+ Constant.register(phoneNumberEdit.getText().toString(),
						System.currentTimeMillis(), nicknameEdit.getText().toString(),
						refereeEdit.getText().toString(), this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_password", passwordEdit.getText().toString());
		AppUtils.logUtil(TAG, "注册请求地址:" + aaaUrl, "1");

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String result = jsonObject.getString("result");
					// Only "ok" goes on to login(), which reads the phone and password fields
					// again, so those fields must still hold the registered values at this point.
					if (result.equals("ok")) {
						AppUtils.showToast(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT);
						login();
						String apptype = "";
						String appversion = "";
						String resid = "";// 资源ID
						String restype = "";// 资源类型
						String title = "";
						String type = "注册";
						String url = "";
						String user = "";
						// Reports a registration event through DamsUtil, with only the type and
						// the current time filled in.
						DamsUtil du = new DamsUtil();
						du.initDams(apptype, appversion, resid, restype,
								title, type, url, user, RegisterActivity.this,
								System.currentTimeMillis());

					} else if (result.equals("no")) {
						AppUtils.showToast(RegisterActivity.this, "注册失败!", Toast.LENGTH_LONG);
					} else if (result.equals("nickname_exist")) {
						// With the nickname field cleared, submit stops at the empty-nickname
						// check until a new nickname is typed.
						nicknameEdit.setText("");
						AppUtils.showToast(RegisterActivity.this,
								"该昵称已经被注册过，请重新填写昵称并注册!", Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.showToast(RegisterActivity.this, "网络错误！", Toast.LENGTH_LONG);
			}
		});
	}

	private void login() {
		HttpUtils http = new HttpUtils();
		SharedPreferences userPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		String tempToken = userPreferences.getString("user_key", "");

		if (!tempToken.equals("") && tempToken == null) {
			

		}
		// Logs in with the number and password that were just registered. The reply must contain
		// both temptoken and nickname, or a JSONException ends the handler; an empty temptoken
		// counts as a failed login.
		String requestUrl = aaaUrl
				+ Constant.login(phoneNumberEdit.getText().toString(),
						System.currentTimeMillis(), this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_password", passwordEdit.getText().toString());
		AppUtils.logUtil(TAG, "登录请求地址:" + aaaUrl, "1");
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String temptoken = jsonObject
									.getString("temptoken");
							String nickname = jsonObject.getString("nickname");
							AppUtils.logUtil(TAG, "登录返回昵称：" + nickname, "1");
							if (temptoken.equals("")) {
								AppUtils.showToast(RegisterActivity.this,
										"登录失败!", Toast.LENGTH_LONG);

							} else {
								SharedPreferences userPreferences = getSharedPreferences(
										"user", Context.MODE_PRIVATE);

								// commit() writes synchronously, so the token and nickname are
								// stored before this screen and the login screen close.
								SharedPreferences.Editor editor = userPreferences.edit();
								editor.putString("user_key", temptoken);
								editor.putString("user_nickname", nickname);
								editor.commit();
								if (needA) {
									Intent intent = new Intent(
											RegisterActivity.this,
											ActiveActivity.class);
									if (needTCG) {
										intent.putExtra("needTCG", true);
									}
									startActivity(intent);
								}

								RegisterActivity.this.finish();
								// LoginActivity.instance must be non-null here, because it is
								// finished together with this screen.
								LoginActivity.instance.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.showToast(RegisterActivity.this, "网络错误！", Toast.LENGTH_LONG);
					}
				});
	}

	// 校验验证码
	private void verify() {
		HttpUtils http = new HttpUtils();
		// Sends the phone number together with the typed code. The reply decides verityIsTrue,
		// which the submit handler reads later.
		String requestUrl = aaaUrl
				+ Constant.verifyYanzhengma(phoneNumberEdit.getText()
						.toString(),
						yanzhengmaEdit.getText().toString(),
						System.currentTimeMillis(), this, "");
		AppUtils.logUtil(TAG, "校验验证码请求地址:" + requestUrl, "1");
		http.send(HttpRequest.HttpMethod.GET, requestUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String result = jsonObject.getString("result");
							// "ok" clears the hint and sets the flag. "no" and "-1" both clear the
							// flag, each with its own hint under the field. Any other result
							// leaves verityIsTrue unchanged.
							if (result.equals("ok")) {
								yanzhengmaText.setText("");
								verityIsTrue = true;
							} else if (result.equals("no")) {
								AppUtils.showToast(RegisterActivity.this,
										"验证码校验错误,请重新错误!", Toast.LENGTH_LONG);
								yanzhengmaText.setText("验证码不正确");
								verityIsTrue = false;
							} else if (result.equals("-1")) {
								AppUtils.showToast(RegisterActivity.this,
										"验证码校验错误,请重新错误!", Toast.LENGTH_LONG);
								yanzhengmaText.setText("验证码已经超时，请重新请求");
								verityIsTrue = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	/**
	 * Watches the code field and calls verify() every time the watched text has exactly four
	 * characters, so editing the field back to four characters sends another check.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本

		private int editStart;// 光标开始位置

		private int editEnd;// 光标结束位置

		private final int charMaxNum = 4;

		EditChangedListener() {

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
			// The length is taken from the sequence stored in beforeTextChanged. Any length other
			// than 4 clears verityIsTrue, so an earlier successful check no longer counts.
			if (temp.length() == 4) {
				// 请求网络
				verify();

			} else {
				verityIsTrue = false;
			}
		}

	}

	class NicknameChangeListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本

		private int editStart;// 光标开始位置

		private int editEnd;// 光标结束位置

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
			// Accepts 2 to 12 characters made only of ASCII letters, digits or the CJK range
			// U+4E00 to U+9FA5. For example, "ab12" passes, while "a" (too short) and "ab_1"
			// (underscore) fail.
			if (temp.length() < 13 && temp.length() > 1) {
				String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
				Pattern pattern = Pattern.compile(regex);
				Matcher match = pattern.matcher(temp);
				boolean b = match.matches();// 当输入内容符合正则时返回为true，反之则为false。
				if (b) {
					nicknameText.setText("");
					nicknameIsTrue = true;
				} else {
					nicknameText.setText("昵称不符合标准");
					nicknameIsTrue = false;
				}

			} else {
				nicknameText.setText("昵称不符合标准");
				nicknameIsTrue = false;
			}
		}

	}

	class PasswordChangeListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本

		private int editStart;// 光标开始位置

		private int editEnd;// 光标结束位置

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
			// Accepts 6 to 16 ASCII letters or digits. For example, "abc123" passes, while "abc12"
			// (five characters) and "abc 123" (contains a space) fail. The result is written to
			// passwordText whichever password field fired.
			if (temp.length() < 17 && temp.length() > 5) {
				String regex = "^[a-zA-Z0-9]+$";
				Pattern pattern = Pattern.compile(regex);
				Matcher match = pattern.matcher(temp);
				boolean b = match.matches();// 当输入内容符合正则时返回为true，反之则为false。
				if (b) {
					passwordText.setText("");
					passwordIsTrue = true;
				} else {
					passwordIsTrue = false;
					passwordText.setText("请输入6到16位的数字、英文");
				}

			} else {
				passwordIsTrue = false;
				passwordText.setText("请输入6到16位的数字、英文");
			}

		}
	}

}
