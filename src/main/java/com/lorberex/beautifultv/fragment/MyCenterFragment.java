/*
 * Builds the user-centre screen: rows that open other screens or dialogs, a login/logout toggle,
 * and two bind-status queries. Login state is the "user_key" value in the "user"
 * SharedPreferences. An empty value means logged out, and the order and account rows also treat
 * "visitor" as logged out. onResume redraws the header from those preferences. iptvBindSearch
 * (GET) and searchBind (POST) encrypt their parameters with AES, append them to the base read from
 * the application, and branch on the JSON "result" field. The order row goes through login with
 * request code 66 and resumes in onActivityResult.
 */
package com.lorberex.beautifultv.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.activity.ActiveActivity;
import com.lorberex.beautifultv.activity.ActiveSuccessActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
import com.lorberex.beautifultv.activity.MyCenterAppointmentsActivity;
import com.lorberex.beautifultv.activity.MyCenterHistoryActivity;
import com.lorberex.beautifultv.activity.SettingActivity;
import com.lorberex.beautifultv.activity.UnbindingIPTVActivity;
import com.lorberex.beautifultv.activity.UploadActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.ui.LoadingDialog;
import com.lorberex.beautifultv.ui.PayDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterFragment extends Fragment {
	private RelativeLayout setingLayout;
	private RelativeLayout historyLayout;
	private RelativeLayout integralLayout;
	private RelativeLayout collectionLayout;
	private RelativeLayout openingmemberLayout;
	private RelativeLayout appointmentsLayout;
	private RelativeLayout uploadLayout;
	private RelativeLayout liveLayout;
	private RelativeLayout accountLayout;
	private LoadingDialog dialog;
	// 套餐
	private RelativeLayout taocanLayout;
	private RelativeLayout myOrderLayout;
	private ImageView registerImageView;
	private TextView nicknameText;
	/**
	 * True from the start of an account-row tap until the login path is taken or a searchBind
	 * callback runs; while true, further taps on that row are ignored.
	 */
	private boolean clickFlag = false;

	private String ID_local = "";
	/**
	 * Base URL for both bind queries; set in onCreateView before any click listener can fire.
	 */
	private String baseAaa;

	private static final String TAG = "MyCenterFragment";
	private PayDialog pay;
	/**
	 * Replaced with a new dialog each time iptvBindSearch receives "1003".
	 */
	private AlertDialog myDialog = null;// 绑定查询返回1003时弹出的对话框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyApplication application = (MyApplication) getActivity()
				.getApplication();
		baseAaa = application.getAaa();
		View v = inflater.inflate(R.layout.fragment_mycenter, container, false);
		pay = new PayDialog(getActivity());
		dialog = new LoadingDialog(getActivity());
		setingLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_seting);
		historyLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_history);
		collectionLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_collection);

		openingmemberLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_opening_member);
		appointmentsLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_appointments);
		uploadLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_upload);
		integralLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_integral);
		liveLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_live);
		accountLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_account);

		taocanLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_taocan);
		myOrderLayout = (RelativeLayout) v
				.findViewById(R.id.activity_my_center_order);

		registerImageView = (ImageView) v
				.findViewById(R.id.activity_my_center_register);
		nicknameText = (TextView) v
				.findViewById(R.id.activity_my_center_nickname);
		/**
		 * 注册/注销
		 */
		registerImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				SharedPreferences sp = getActivity().getSharedPreferences(
						"user", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor;

				// An empty token opens login. Any other token, including "visitor", is treated as
				// logged in, so the tap clears it and the nickname.
				String token = sp.getString("user_key", "");
				if (token.equals("")) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					editor = sp.edit();
					editor.putString("user_key", "");
					editor.putString("user_nickname", "");
					// commit writes synchronously, so a later onResume reads the cleared values
					// and keeps the logged-out header.
					editor.commit();
					registerImageView
							.setBackgroundResource(R.drawable.activity_my_center_register);
					AppUtils.showToast(getActivity(), "注销成功", Toast.LENGTH_SHORT);
					nicknameText.setVisibility(View.GONE);
					nicknameText.setText("");
				}

			}
		});

		setingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});

		historyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MyCenterHistoryActivity.class);

				startActivity(intent);
			}
		});

		collectionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MyCenterHistoryActivity.class);
				// Opens the same activity as the history row; only the "index" extra set to "yes"
				// differs.
				intent.putExtra("index", "yes");
				startActivity(intent);
			}
		});

		openingmemberLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pay.showDialogPay();
			}
		});

		appointmentsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						MyCenterAppointmentsActivity.class);
				startActivity(intent);
			}
		});

		uploadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), UploadActivity.class);
				startActivity(intent);
			}
		});

		myOrderLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				SharedPreferences sp2 = getActivity().getSharedPreferences(
						"user", Activity.MODE_PRIVATE);
				String temptoken2 = sp2.getString("user_key", "");
				sp2.getString("user_nickname", "");

				// A logged-out user is sent to login for result with code 66, so onActivityResult
				// can run iptvBindSearch after a successful login.
				if (temptoken2.equals("visitor") || temptoken2.equals("")
						|| temptoken2 == null) {
					Intent intent_srceen = new Intent(getActivity(),
							LoginActivity.class);
					intent_srceen.putExtra("isCenter", "center");
					startActivityForResult(intent_srceen, 66);

				} else {
					iptvBindSearch();
				}

			}
		});

		accountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Guards against repeat taps while the loading dialog is up and a query may be
				// running.
				if (!clickFlag) {
					dialog.showDialog();
					clickFlag = true;
					SharedPreferences sp = getActivity().getSharedPreferences(
							"user", Activity.MODE_PRIVATE);
					String temptoken = sp.getString("user_key", "");
					if (temptoken.equals("visitor")
							|| temptoken.equals("") || temptoken == null) {
						// No request is made on this path, so the dialog is dismissed and the flag
						// reset here.
						dialog.dissDialog();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						intent.putExtra("IptvCl", true);
						startActivity(intent);
						clickFlag = false;
					} else {
						searchBind();
					}
				}
			}
		});

		// 套餐
		taocanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// Order page address is a fixed prefix followed by parameters that
				// Constant.taocanOrder builds from the current time.
				String url = "http://wap.tvportal.example/flowordersys"
						+ Constant.taocanOrder(getActivity(),
								System.currentTimeMillis(), "");
				intent.putExtra("url", url);
				intent.putExtra("isActive", true);
				startActivity(intent);
			}
		});

		return v;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the order row's login round trip uses code 66; a null result intent skips the
		// query.
		if (requestCode == 66) {

			if (data != null) {
				Bundle extras = data.getExtras();
				String str = extras.getString("result");
				// Only the "center_ok" result from the login screen starts the bind query.
				if (str.equals("center_ok")) {
					iptvBindSearch();
				}

			}
		}
	}

	private void iptvBindSearch() {

		// Parameters include the current time and are encrypted, then passed to bindSearch, which
		// gets a second timestamp.
		String str = Constant.queryBind_url(System.currentTimeMillis(),
				getActivity());
		AES mAes = new AES();
		str = mAes.encrypt(str);
		String url_search = baseAaa
				+ Constant.bindSearch(str, getActivity(),
						System.currentTimeMillis(), "");
		HttpUtils h_search = new HttpUtils();
		System.out.print("绑定查询地址" + url_search);
		h_search.send(HttpMethod.GET, url_search,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The fragment may be detached by the time the response arrives, and then
						// getActivity returns null; returning early avoids starting activities or
						// dialogs without a context.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject json = new JSONObject(arg0.result);

							// "1000" opens the unbinding screen with the returned iptvid, "1003"
							// shows the custom dialog, and any other value shows a toast.
							if (json.getString("result").toString()
									.equals("1000")) {
								Intent intent = new Intent(getActivity(),
										UnbindingIPTVActivity.class);
								intent.putExtra("iptv_id",
										json.getString("iptvid").toString());
								startActivity(intent);
							} else if (json.getString("result").toString()
									.equals("1003")) {
								myDialog = new AlertDialog.Builder(getActivity())
										.create();
								myDialog.show();
								final Window window = myDialog.getWindow();
								// Set after show(), because the dialog installs its own layout
								// when first shown and would replace content set earlier.
								window.setContentView(R.layout.unbind_center_dialog);

								window.findViewById(
										R.id.mycenter_iptv_yes_button_dialog)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														myDialog.dismiss();

													}
												});
							} else {
								AppUtils.showToast(getActivity(), "查询 失败",
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							// A malformed response is only logged; the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Same detached-fragment guard as in onSuccess, since the toast needs a
						// context.
						if (getActivity() == null) {
							return;
						}
						AppUtils.showToast(getActivity(), "查询失败",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Empty override, so no state is saved for this fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to this screen, so the header reflects a login or logout done in
		// another activity.
		SharedPreferences sp = getActivity().getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		String token = sp.getString("user_key", "");
		String nickname = sp.getString("user_nickname", "");
		if (token.equals("")) {
			registerImageView
					.setBackgroundResource(R.drawable.activity_my_center_register);
			nicknameText.setVisibility(View.GONE);
		} else {
			registerImageView.setBackgroundResource(R.drawable.zhuxiao);
			nicknameText.setVisibility(View.VISIBLE);
			nicknameText.setText(nickname);
		}
	}

	private void searchBind() {
		// Built from device info plus two timestamps, then encrypted and wrapped the same way as
		// in iptvBindSearch, but sent as POST.
		String str = Constant.paraBindSearch(
				AppUtils.getPhoneInfo(getActivity()),
				System.currentTimeMillis(), getActivity(),
				System.currentTimeMillis(), "");
		AppUtils.logUtil(TAG, "params :" + str, "1");

		AES mAes = new AES();
		str = mAes.encrypt(str);

		String url_search = baseAaa
				+ Constant.bindSearch(str, getActivity(),
						System.currentTimeMillis(), "");
		HttpUtils h_search = new HttpUtils();
		System.out.print("绑定查询地址" + url_search);
		h_search.send(HttpMethod.POST, url_search,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.print("绑定查询地址失败" + arg1);
						// Dismissing and resetting the flag lets the account row be tapped again
						// after a failed request.
						dialog.dissDialog();
						clickFlag = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						AppUtils.logUtil(TAG, "Enter SearchBind : " + arg0.result,
								"1");
						// Done before the detached check, so the loading dialog is dismissed and
						// the flag reset even if the screen is gone.
						dialog.dissDialog();
						clickFlag = false;
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);

							// "1000" opens the success screen with the returned iptvNumber; any
							// other result value opens ActiveActivity with needTCG set to true.
							if (jsonObject.getString("result")
									.equals("1000")) {
								Intent intent = new Intent(getActivity(),
										ActiveSuccessActivity.class);
								String content = jsonObject
										.getString("iptvNumber");
								intent.putExtra("content", content);
								startActivity(intent);

							} else {

								 Intent intent = new Intent(getActivity(),
								 ActiveActivity.class);
								 intent.putExtra("needTCG", true);
								 startActivity(intent);

							}
						} catch (JSONException e) {
							// A parse error shows nothing; the dialog and flag were already reset
							// above.
							e.printStackTrace();
						}

					}
				});
	}

}
