/*
 * Drives the My tab inside MainActivity and the standalone MyCenterActivity under Robolectric,
 * checking which screen each row opens, with which extras, and how the login state changes what is
 * shown. Every test gets a fresh app and a newly registered user from start(). Tests that need
 * MainActivity call myTab first, which sets mainCtl and main, so those fields hold nothing before
 * it runs. The account and order rows depend on login and IPTV binding: logged out they lead to
 * login, and logged in they wait for a binding lookup and open the bind, bound-account or unbind
 * screen. A server-down case and an early-exit case check that a failed or orphaned lookup starts
 * nothing.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.click;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.ActiveActivity;
import com.lorberex.beautifultv.activity.ActiveSuccessActivity;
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

import phone.Phone;

/** The My tab (MyCenterFragment) and MyCenterActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
	/**
	 * Phone number of the user registered in start(); passed to Phone.logIn and used to ask the
	 * server for the expected nickname.
	 */
	private String phone;
	/**
	 * The controller is kept so tests can drive the lifecycle (pause, resume, stop, destroy) of
	 * the same activity they inspect.
	 */
	private ActivityController<MainActivity> mainCtl;
	private MainActivity main;

	/**
	 * Runs before each test, so no test sees another test's user or login.
	 */
	@Before
	public void start() {
		Phone.startApp();
		phone = Phone.newUser();
	}

	/** Opens MainActivity and its 我的 tab. */
	private void myTab() {
		// setup() takes the activity through create, start and resume, so its views exist for the
		// clicks below.
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainCtl.get();
		// The tab's fragment fills in after the tap, so the wait below polls for up to 1000 ms
		// until the register row exists; the wait's result is not checked here.
		main.findViewById(R.id.activity_main_special_layout).performClick();
		Phone.waitUntil(() -> main.findViewById(R.id.activity_my_center_register) != null, 1000);
	}

	@Test
	public void myTabShowsLoginStateAndLogsOut() {
		myTab();
		TextView nick = (TextView) main.findViewById(R.id.activity_my_center_nickname);
		// Logged out at first, so the nickname stays hidden.
		assertFalse(nick.isShown());
		// While logged out the register row leads to login; Phone.logIn finishes that login with
		// the intent the tap started.
		Phone.logIn(click(main, R.id.activity_my_center_register), phone);
		// Cycling pause and resume lets the tab pick up the new login before the nickname is
		// checked.
		mainCtl.pause().resume();
		assertTrue(nick.isShown());
		assertEquals(Phone.server().nickname(phone), nick.getText().toString());
		// The same register row now logs out, because the user is logged in.
		click(main, R.id.activity_my_center_register);
		assertEquals("注销成功", Phone.toast());
		assertFalse(nick.isShown());
		// The default "x" tells a missing key apart from the emptied one that logout leaves.
		assertEquals("", main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_key", "x"));
	}

	@Test
	public void myTabRowsOpenWhatTheyName() {
		myTab();
		assertEquals(SettingActivity.class.getName(), click(main, R.id.activity_my_center_seting).getComponent().getClassName());
		Intent history = click(main, R.id.activity_my_center_history);
		assertEquals(MyCenterHistoryActivity.class.getName(), history.getComponent().getClassName());
		// History and favourites open the same activity; the "index" extra tells them apart:
		// absent for history, "yes" for favourites.
		assertEquals(null, history.getStringExtra("index"));
		Intent fav = click(main, R.id.activity_my_center_collection);
		assertEquals(MyCenterHistoryActivity.class.getName(), fav.getComponent().getClassName());
		assertEquals("yes", fav.getStringExtra("index"));
		assertEquals(MyCenterAppointmentsActivity.class.getName(),
				click(main, R.id.activity_my_center_appointments).getComponent().getClassName());
		assertEquals(UploadActivity.class.getName(), click(main, R.id.activity_my_center_upload).getComponent().getClassName());
		Intent taocan = click(main, R.id.activity_my_center_taocan);
		assertEquals(WebViewActivity.class.getName(), taocan.getComponent().getClassName());
		// The package row opens a web page for the order list, with isActive set.
		assertTrue(taocan.getStringExtra("url").startsWith("http://wap.tvportal.example/flowordersys/exChange_getAllOrderByUserKey.do?"));
		assertTrue(taocan.getBooleanExtra("isActive", false));
		// The member row starts nothing by itself (click gives null); it shows a pay dialog, and
		// only that dialog's OK opens the order page.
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
		// Logged out, the account row goes to login with IptvCl set instead of doing a lookup.
		Intent login = click(main, R.id.activity_my_center_account);
		assertTrue(login.getBooleanExtra("IptvCl", false));
		Phone.logIn(click(main, R.id.activity_my_center_register), phone);
		click(main, R.id.activity_my_center_account);
		// Logged in but unbound, the binding lookup answers later, so the test waits up to 10000
		// ms for the screen it opens: the bind screen with needTCG set.
		Intent active = Phone.next(main, 10000);
		assertEquals(ActiveActivity.class.getName(), active.getComponent().getClassName());
		assertTrue(active.getBooleanExtra("needTCG", false));
		// Binds that IPTV id for the current user; the toast confirms it.
		Phone.bind("07710014");
		assertEquals("绑定成功", Phone.toast());
		click(main, R.id.activity_my_center_account);
		Intent success = Phone.next(main, 10000);
		assertEquals(ActiveSuccessActivity.class.getName(), success.getComponent().getClassName());
		// Once bound, the account row opens the success screen, with the bound id in "content",
		// and that screen shows it.
		assertEquals("07710014", success.getStringExtra("content"));
		assertTrue(Phone.texts(Phone.open(success)).contains("07710014"));
	}

	@Test
	public void leavingBeforeTheBindingAnswerOpensNothing() {
		// Logged in before the tab is built, so the account tap goes straight to the binding
		// lookup.
		Phone.logIn(phone);
		myTab();
		click(main, R.id.activity_my_center_account);
		mainCtl.pause().stop().destroy(); // the binding answer is still on its way
		// A condition that is never true makes the wait a plain 1000 ms pause, long enough for a
		// late answer to arrive and start nothing.
		Phone.waitUntil(() -> false, 1000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myTabOrderRowLogsInThenLooksUpTheBinding() {
		myTab();
		Intent toLogin = click(main, R.id.activity_my_center_order);
		// Logged out, the order row opens login tagged "center"; receiveResult hands the login
		// result back to main as the login screen returns it.
		assertEquals("center", toLogin.getStringExtra("isCenter"));
		Activity login = Phone.logIn(toLogin, phone);
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		// After that login the order flow looks up the binding, and an unbound user gets a dialog
		// with a yes button.
		assertTrue(Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.mycenter_iptv_yes_button_dialog) != null, 10000));
		Dialog notBound = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(notBound.getWindow().getDecorView()).contains("您还未绑定IPTV帐号"));
		notBound.findViewById(R.id.mycenter_iptv_yes_button_dialog).performClick();
		assertFalse(notBound.isShowing());
		Phone.bind("07710015");
		assertEquals("绑定成功", Phone.toast());
		click(main, R.id.activity_my_center_order);
		// Once bound, the order row opens the unbind screen, with the bound id in iptv_id.
		Intent unbind = Phone.next(main, 10000);
		assertEquals(UnbindingIPTVActivity.class.getName(), unbind.getComponent().getClassName());
		assertEquals("07710015", unbind.getStringExtra("iptv_id"));
	}

	@Test
	public void myTabLookupsWithServerDown() {
		Phone.logIn(phone);
		// Points the binding lookups at DOWN so they fail.
		MyApplication.getInstance().setAaa(DOWN + "/aaa");
		myTab();
		click(main, R.id.activity_my_center_order);
		// The failed order lookup toasts 查询失败; the account lookup shows a loading dialog that
		// closes without starting any screen.
		assertTrue(Phone.toastSays("查询失败"));
		click(main, R.id.activity_my_center_account);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(Phone.waitUntil(() -> !loading.isShowing(), 10000));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myCenterActivityRowsAndAccount() {
		// The standalone activity has rows of its own (back_seething, liantong) beside those it
		// shares with the tab.
		MyCenterActivity c = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		assertEquals(SettingActivity.class.getName(), click(c, R.id.activity_my_center_back_seething).getComponent().getClassName());
		assertTrue(click(c, R.id.activity_my_center_liantong).getStringExtra("url").contains("/exChange_getAllOrderByUserKey.do?"));
		assertTrue(click(c, R.id.activity_my_center_taocan).getBooleanExtra("isActive", false));
		Intent order = click(c, R.id.activity_my_center_order);
		assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
		// The liantong row and the order row open two different order pages: getAllOrderByUserKey
		// and getOrderByUserKey.
		assertTrue(order.getStringExtra("url").contains("/exChange_getOrderByUserKey.do?"));
		assertEquals("yes", click(c, R.id.activity_my_center_collection).getStringExtra("index"));
		assertEquals(MyCenterHistoryActivity.class.getName(), click(c, R.id.activity_my_center_history).getComponent().getClassName());
		assertEquals(MyCenterAppointmentsActivity.class.getName(),
				click(c, R.id.activity_my_center_appointments).getComponent().getClassName());
		assertEquals(UploadActivity.class.getName(), click(c, R.id.activity_my_center_upload).getComponent().getClassName());
		// The points row only toasts; it opens nothing.
		click(c, R.id.activity_my_center_integral);
		assertEquals("功能暂未开放，敬请期待！（1002）", Phone.toast());
		assertTrue(click(c, R.id.activity_my_center_account).getBooleanExtra("IptvCl", false));
		Phone.logIn(click(c, R.id.activity_my_center_register), phone);
		// Logged in and unbound, the account row here also leads to the bind screen.
		click(c, R.id.activity_my_center_account);
		assertEquals(ActiveActivity.class.getName(), Phone.next(c, 10000).getComponent().getClassName());
		// Logging out empties user_key and hides the nickname, as on the tab.
		click(c, R.id.activity_my_center_register);
		assertEquals("", c.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_key", "x"));
		assertFalse(c.findViewById(R.id.activity_my_center_nickname).isShown());
	}
}
