package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.ActiveActivity;
import com.lorberex.beautifultv.activity.ActiveSuccessActivity;
import com.lorberex.beautifultv.activity.BindingIPTVActivity;
import com.lorberex.beautifultv.activity.LoadingActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.MyCenterActivity;
import com.lorberex.beautifultv.activity.MyCenterAppointmentsActivity;
import com.lorberex.beautifultv.activity.MyCenterHistoryActivity;
import com.lorberex.beautifultv.activity.SettingActivity;
import com.lorberex.beautifultv.activity.UnbindingIPTVActivity;
import com.lorberex.beautifultv.activity.UploadActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Job 5: the My tab (MyCenterFragment) and MyCenterActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
	private static int users;
	private String phone;
	private ActivityController<MainActivity> mainCtl;
	private MainActivity main;

	@Before
	public void start() {
		Phone.pointAppAtServer();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertTrue(Phone.waitUntil(() -> !MyApplication.getInstance().getAaa().isEmpty(), 10000));
		phone = "1390000" + String.format("%04d", 100 + users++);
		Phone.server().addUser(phone, "abc123", "小王" + users);
	}

	/** Opens MainActivity and its 我的 tab. */
	private void myTab() {
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainCtl.get();
		main.findViewById(R.id.activity_main_special_layout).performClick();
		Phone.waitUntil(() -> main.findViewById(R.id.activity_my_center_register) != null, 1000);
	}

	private Intent click(Activity on, int id) {
		shadowOf(on).clearNextStartedActivities();
		on.findViewById(id).performClick();
		Intent next = shadowOf(on).getNextStartedActivity();
		return next;
	}

	/** Logs in on the LoginActivity the app opened. */
	static Activity logIn(Intent toLogin, String phone) {
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Activity login = Phone.open(toLogin);
		((EditText) login.findViewById(R.id.login_phonenumber_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_edit)).setText("abc123");
		login.findViewById(R.id.login_submit_btn).performClick();
		assertTrue(Phone.waitUntil(login::isFinishing, 10000));
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		return login;
	}

	/** Binds the logged-in user to an IPTV number through BindingIPTVActivity, as the QR scan does. */
	private void bind(String iptv) {
		Activity b = Phone.open(new Intent(main, BindingIPTVActivity.class).putExtra("iptv_id", iptv));
		b.findViewById(R.id.iptv_yes_button).performClick();
		assertTrue(Phone.waitUntil(b::isFinishing, 10000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
	}

	private Intent waitNext(Activity on) {
		Intent[] next = new Intent[1];
		Phone.waitUntil(() -> (next[0] = shadowOf(on).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	static String texts(View v) {
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	@Test
	public void myTabShowsLoginStateAndLogsOut() {
		myTab();
		TextView nick = (TextView) main.findViewById(R.id.activity_my_center_nickname);
		assertFalse(nick.isShown());
		logIn(click(main, R.id.activity_my_center_register), phone);
		mainCtl.pause().resume();
		assertTrue(nick.isShown());
		assertEquals("小王" + users, nick.getText().toString());
		click(main, R.id.activity_my_center_register);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isShown());
		assertEquals("", main.getSharedPreferences("user", 0).getString("user_key", "x"));
	}

	@Test
	public void myTabRowsOpenWhatTheyName() {
		myTab();
		assertEquals(SettingActivity.class.getName(), click(main, R.id.activity_my_center_seting).getComponent().getClassName());
		Intent history = click(main, R.id.activity_my_center_history);
		assertEquals(MyCenterHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(null, history.getStringExtra("index"));
		Intent fav = click(main, R.id.activity_my_center_collection);
		assertEquals(MyCenterHistoryActivity.class.getName(), fav.getComponent().getClassName());
		assertEquals("yes", fav.getStringExtra("index"));
		assertEquals(MyCenterAppointmentsActivity.class.getName(),
				click(main, R.id.activity_my_center_appointments).getComponent().getClassName());
		assertEquals(UploadActivity.class.getName(), click(main, R.id.activity_my_center_upload).getComponent().getClassName());
		Intent taocan = click(main, R.id.activity_my_center_taocan);
		assertEquals(WebViewActivity.class.getName(), taocan.getComponent().getClassName());
		assertTrue(taocan.getStringExtra("url").startsWith("http://wap.tvportal.example/flowordersys/exChange_getAllOrderByUserKey.do?"));
		assertTrue(taocan.getBooleanExtra("isActive", false));
		assertEquals(null, click(main, R.id.activity_my_center_opening_member));
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		pay.findViewById(R.id.dialog_pay_ok).performClick();
		assertFalse(pay.isShowing());
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getStringExtra("url").startsWith("http://wap.tvportal.example/flowordersys/exChange_getAllOrderByUserKey.do?"));
	}

	@Test
	public void myTabAccountRowLooksUpTheBinding() {
		myTab();
		Intent login = click(main, R.id.activity_my_center_account);
		assertTrue(login.getBooleanExtra("IptvCl", false));
		logIn(click(main, R.id.activity_my_center_register), phone);
		click(main, R.id.activity_my_center_account);
		Intent active = waitNext(main);
		assertEquals(ActiveActivity.class.getName(), active.getComponent().getClassName());
		assertTrue(active.getBooleanExtra("needTCG", false));
		bind("07710014");
		click(main, R.id.activity_my_center_account);
		Intent success = waitNext(main);
		assertEquals(ActiveSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("07710014", success.getStringExtra("content"));
		assertTrue(Phone.texts(Phone.open(success)).contains("07710014"));
	}

	@Test
	public void myTabOrderRowLogsInThenLooksUpTheBinding() {
		myTab();
		Intent toLogin = click(main, R.id.activity_my_center_order);
		assertEquals("center", toLogin.getStringExtra("isCenter"));
		Activity login = logIn(toLogin, phone);
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertTrue(Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.mycenter_iptv_yes_button_dialog) != null, 10000));
		Dialog notBound = ShadowDialog.getLatestDialog();
		assertTrue(texts(notBound.getWindow().getDecorView()).contains("您还未绑定IPTV帐号"));
		notBound.findViewById(R.id.mycenter_iptv_yes_button_dialog).performClick();
		assertFalse(notBound.isShowing());
		bind("07710015");
		click(main, R.id.activity_my_center_order);
		Intent unbind = waitNext(main);
		assertEquals(UnbindingIPTVActivity.class.getName(), unbind.getComponent().getClassName());
		assertEquals("07710015", unbind.getStringExtra("iptv_id"));
	}

	@Test
	public void myTabLookupsWithServerDown() {
		logIn(new Intent(MyApplication.getInstance(), LoginActivity.class), phone);
		MyApplication.getInstance().setAaa("http://127.0.0.1:1/aaa");
		myTab();
		click(main, R.id.activity_my_center_order);
		assertTrue(Phone.waitUntil(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		click(main, R.id.activity_my_center_account);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(Phone.waitUntil(() -> !loading.isShowing(), 10000));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myCenterActivityRowsAndAccount() {
		MyCenterActivity c = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		assertEquals(SettingActivity.class.getName(), click(c, R.id.activity_my_center_back_seething).getComponent().getClassName());
		assertTrue(click(c, R.id.activity_my_center_liantong).getStringExtra("url").contains("/exChange_getAllOrderByUserKey.do?"));
		assertTrue(click(c, R.id.activity_my_center_taocan).getBooleanExtra("isActive", false));
		Intent order = click(c, R.id.activity_my_center_order);
		assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getStringExtra("url").contains("/exChange_getOrderByUserKey.do?"));
		assertEquals("yes", click(c, R.id.activity_my_center_collection).getStringExtra("index"));
		assertEquals(MyCenterHistoryActivity.class.getName(), click(c, R.id.activity_my_center_history).getComponent().getClassName());
		assertEquals(MyCenterAppointmentsActivity.class.getName(),
				click(c, R.id.activity_my_center_appointments).getComponent().getClassName());
		assertEquals(UploadActivity.class.getName(), click(c, R.id.activity_my_center_upload).getComponent().getClassName());
		click(c, R.id.activity_my_center_integral);
		assertEquals("功能暂未开放，敬请期待！（1002）", ShadowToast.getTextOfLatestToast());
		assertTrue(click(c, R.id.activity_my_center_account).getBooleanExtra("IptvCl", false));
		logIn(click(c, R.id.activity_my_center_register), phone);
		click(c, R.id.activity_my_center_account);
		assertEquals(ActiveActivity.class.getName(), waitNext(c).getComponent().getClassName());
		click(c, R.id.activity_my_center_register);
		assertEquals("", c.getSharedPreferences("user", 0).getString("user_key", "x"));
		assertFalse(c.findViewById(R.id.activity_my_center_nickname).isShown());
	}
}
