/*
 * Signs a user in by phone number and password: the button click checks the form, login() posts
 * the credentials, and a returned token and nickname are saved in the "user" preferences. Boolean
 * and string extras from the starting intent then decide what follows: returning a result to the
 * caller, or sending an encrypted bind query and opening an activation screen. The register and
 * forgotten-password links open their own screens, while the two social buttons only show a toast.
 * Social-SDK sign-in helpers are also defined here, and their handlers are registered by
 * addQZoneQQPlatform during onCreate.
 */
package com.lorberex.beautifultv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private final String TAG = "LoginActivity";

	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private Button backBtn;
	private Button loginBtn;
	private TextView register;
	private ImageView forgetPassImage;
	private ImageView qqLoginImage;
	private ImageView weiboLoginImage;
	/**
	 * Set to each newly created instance in onCreate and never reset in this class.
	 */
	public static LoginActivity instance = null;
	/**
	 * These three flags are read once from the starting intent and default to false. IptvCl and
	 * FinalCl change the registration extras, and any of the three triggers the bind query after a
	 * successful login.
	 */
	private boolean IptvCl;
	private boolean FinalCl;
	private boolean WebCl;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Base server address taken from the application object in onCreate; every request URL here is
	 * this prefix plus a path built by Constant.
	 */
	private String aaaUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// Registers the social sign-in handlers before the layout is set, so they are in place
		// before any authorization could start.
		addQZoneQQPlatform();

		MyApplication application = (MyApplication) getApplication(); // 获取应用程序
		aaaUrl = application.getAaa();
		setContentView(R.layout.activity_login);
		register = (TextView) findViewById(R.id.textView_register);
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		backBtn = (Button) findViewById(R.id.login_back_button);
		phoneNumberEdit = (EditText) findViewById(R.id.login_phonenumber_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		forgetPassImage = (ImageView) findViewById(R.id.login_forget_password_image);
		loginBtn = (Button) findViewById(R.id.login_submit_btn);
		qqLoginImage = (ImageView) findViewById(R.id.login_qq_image);
		weiboLoginImage = (ImageView) findViewById(R.id.login_weibo_image);
		IptvCl = getIntent().getBooleanExtra("IptvCl", false);
		FinalCl = getIntent().getBooleanExtra("FinalCl", false);
		WebCl = getIntent().getBooleanExtra("WebCl", false);

		qqLoginImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(LoginActivity.this, 1002, Toast.LENGTH_SHORT);

			}
		});

		weiboLoginImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(LoginActivity.this, 1002, Toast.LENGTH_SHORT);

			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length is checked: exactly 11 characters passes, while a 10-character
				// entry gets the phone-number toast. The password is only checked for being
				// non-empty.
				if (phoneNumberEdit.getText().toString().length() == 11) {
					if (!(passwordEdit.getText().toString().equals(""))) {
						login();
					} else {
						AppUtils.showToast(LoginActivity.this, "请输入6-16位的数字、英文密码", Toast.LENGTH_SHORT);
					}

				} else {
					AppUtils.showToast(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
				}
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration carries needA when started with IptvCl or FinalCl, and needTCG only
				// with IptvCl; WebCl alone opens a plain registration screen.
				if (IptvCl || FinalCl) {
					Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
					intent.putExtra("needA", true);
					if (IptvCl) {
						intent.putExtra("needTCG", true);
					}
					startActivity(intent);
				} else {
					startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				}

			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		forgetPassImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));

			}
		});
	}

	// 用户登录
	private void login() {
		HttpUtils http = new HttpUtils();

		// The phone number and current time go into the URL through Constant.login, while the
		// password travels in the POST body as user_password.
		String url = aaaUrl + Constant.login(phoneNumberEdit.getText().toString(), System.currentTimeMillis(), this, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_password", passwordEdit.getText().toString());

		AppUtils.logUtil(TAG, "登录请求地址:" + aaaUrl, "1");

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// getString throws JSONException when temptoken or nickname is absent; that lands
				// in the catch below, which only logs, so the user sees no message.
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String temptoken = jsonObject.getString("temptoken");
					String nickname = jsonObject.getString("nickname");
					AppUtils.logUtil(TAG, "登录返回昵称：" + nickname, "1");

					// An empty token means the credentials were rejected; any non-empty token
					// counts as a successful login.
					if (temptoken.equals("")) {
						AppUtils.showToast(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_LONG);
					} else {
						SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString("user_key", temptoken);
						edit.putString("user_nickname", nickname);
						// commit writes synchronously, so the token is stored before any later
						// screen reads the "user" preferences.
						edit.commit();

						AppUtils.showToast(LoginActivity.this, "登录成功!", Toast.LENGTH_LONG);

						// 判断是否来自个人中心登录页面
						if (getIntent().getStringExtra("isCenter") != null && getIntent().getStringExtra("isCenter").equals("center")) {
							// Each of the three caller checks sets RESULT_OK with its own result
							// string: center_ok, bind_ok or sweep_ok. finish only schedules
							// closing, so execution continues, and a later matching check
							// overwrites the earlier result.
							Intent intent = new Intent();
							intent.putExtra("result", "center_ok");
							setResult(Activity.RESULT_OK, intent);
							finish();
						}

						if (getIntent().getStringExtra("isScreen") != null && getIntent().getStringExtra("isScreen").equals("screen")) {
							Intent intent = new Intent();
							intent.putExtra("result", "bind_ok");
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
						if (getIntent().getStringExtra("isSweep") != null && getIntent().getStringExtra("isSweep").equals("sweep")) {
							Intent intent = new Intent();
							intent.putExtra("result", "sweep_ok");
							setResult(Activity.RESULT_OK, intent);
							finish();
						}

						// Any of the three intent flags sends an AES-encrypted bind query built
						// from the device's phone info and timestamps; without them the screen
						// simply closes.
						if (IptvCl || FinalCl || WebCl) {
							String params = Constant.paraBindSearch(AppUtils.getPhoneInfo(LoginActivity.this), System.currentTimeMillis(), LoginActivity.this, System.currentTimeMillis(), "");
							AppUtils.logUtil(TAG, "params :" + params, "1");
							AES mAes = new AES();
							params = mAes.encrypt(params);
							String url = aaaUrl + Constant.bindSearch(params, LoginActivity.this, System.currentTimeMillis(), "");
							HttpUtils http = new HttpUtils();
							System.out.print("绑定查询地址" + url);
							// This request is asynchronous: the unconditional finish below runs
							// right after it is sent, so the callback's navigation starts from a
							// screen that is already closing.
							http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									System.out.print("绑定查询地址shibai" + arg1);
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jsonObject = new JSONObject(arg0.result);
										// Result "1000" means a binding was found. In that case
										// FinalCl just closes, IptvCl shows the success screen
										// with the returned iptvNumber, and WebCl alone does
										// nothing more. Any other code opens the activation
										// screen, passing needTCG when IptvCl is set.
										if (jsonObject.get("result").toString().equals("1000")) {
											String iptvNumber = jsonObject.getString("iptvNumber");
											if (FinalCl) {
												finish();
											} else if (IptvCl) {
												Intent intent = new Intent(LoginActivity.this, ActiveSuccessActivity.class);
												intent.putExtra("content", iptvNumber);
												startActivity(intent);
											}
										} else {
											Intent intent = new Intent(LoginActivity.this, ActiveActivity.class);
											if (IptvCl) {
												intent.putExtra("needTCG", true);
											}
											startActivity(intent);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});

						} else {
							finish();
						}
						finish();

					}
				} catch (JSONException e) {
					AppUtils.logUtil(TAG, "错误" + e.getMessage(), "1");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only transport failures reach here; a malformed response body is handled by the
				// catch in onSuccess.
				AppUtils.showToast(LoginActivity.this, "网络错误！", Toast.LENGTH_LONG);
			}

		});
	}

	// 第三方登录
	private void thirdLogin(String user_num, long sqn, String user_nickname, String user_account) {
		HttpUtils http = new HttpUtils();

		// Unlike the password login, this request is a GET with every value, including the
		// nickname, placed in the URL.
		String url = aaaUrl + Constant.thirdLogin(user_num, sqn, user_nickname, user_account, this, "");

		AppUtils.logUtil(TAG, "第三方登录请求地址:" + url, "1");

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String temptoken = jsonObject.getString("result");
					// The string "no" marks a rejected sign-in. Any other value is stored as
					// user_key without a nickname, and network failures are ignored silently.
					if (temptoken.equals("no")) {
						AppUtils.showToast(LoginActivity.this, "第三方登录失败!", Toast.LENGTH_LONG);
					} else {

						SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString("user_key", temptoken);
						edit.commit();

						AppUtils.showToast(LoginActivity.this, "第三方登录成功!", Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

		});
	}

	private void thirdLogin(SHARE_MEDIA platform) {
		// Starts the SDK's OAuth flow for the given platform; only onComplete acts, and a
		// non-empty uid leads to fetching the profile.
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uid = value.getString("uid");
				AppUtils.logUtil(TAG, "第三方登录uid" + uid, "1");
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform);
				} else {
					AppUtils.showToast(LoginActivity.this, "授权失败...", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	private void getUserInfo(SHARE_MEDIA platform) {
		// Shows the returned profile map as a toast; nothing from it is stored or sent to the
		// server.
		mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				AppUtils.logUtil(TAG, "第三方详情" + info, "1");
				if (info != null) {
					AppUtils.showToast(LoginActivity.this, info.toString(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void addQZoneQQPlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		// Both handlers are built with the same app id and key, and each is registered with the
		// social SDK through addToSocialSDK.
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
}
