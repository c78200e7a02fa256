/*
 * Robolectric tests that drive the IPTV account flows through the app's screens and the test
 * server reached through Phone: a QR scan that logs in and then binds, refusals for a taken or
 * unknown number, the activation screen reached from login, and the two unbind screens. The static
 * helpers stand in for the scanner round trip. sweep presses the scan button and returns the
 * request MainActivity made. scanned hands text back as the scanner's result. frame builds a
 * camera frame so that CaptureActivity decodes a real QR code. Each test checks its outcome in up
 * to three places: the toast, the IPTVID preference and the server's record of the binding.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.AccountTest.loginIntent;
import static com.lorberex.beautifultv.AccountTest.pref;
import static com.lorberex.beautifultv.AccountTest.type;
import static com.lorberex.beautifultv.MainShellTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorberex.beautifultv.activity.ActiveActivity;
import com.lorberex.beautifultv.activity.ActiveRule;
import com.lorberex.beautifultv.activity.ActiveSuccessActivity;
import com.lorberex.beautifultv.activity.BindingIPTVActivity;
import com.lorberex.beautifultv.activity.CaptureActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.UnbindingIPTVActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.ladybug.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import phone.Phone;

/** QR scan → bind, and the activation, activated and unbind screens. */
@RunWith(RobolectricTestRunner.class)
public class IptvBindingTest {

	@Before
	public void start() {
		// Runs before every test, so each test starts from the app's launch state. Tests then
		// create their own users with Phone.newUser and use a different IPTV number each.
		Phone.startApp();
	}

	/** The screen MainActivity started for a result (taken off both of the phone's lists of started screens). */
	static IntentForResult forResult(MainActivity main) {
		// Robolectric records a startActivityForResult on both the plain list and the for-result
		// list. Popping the plain entry first means a later getNextStartedActivity, such as the
		// assertNull in scanWhenAlreadyBoundSaysSo, does not see this scan request.
		shadowOf(main).getNextStartedActivity();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Presses the scan button; the scanner's request as MainActivity makes it. */
	static IntentForResult sweep(MainActivity main) {
		main.findViewById(R.id.activity_main_sweep).performClick();
		IntentForResult scan = forResult(main);
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		return scan;
	}

	/** The scanner hands its text back to MainActivity, as the phone does. */
	static void scanned(MainActivity main, String text) {
		// Delivers RESULT_OK with a "result" extra to MainActivity for the same intent it started.
		// This skips the camera entirely, unlike scanIptvCodeLogsInThenBinds.
		shadowOf(main).receiveResult(sweep(main).intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	/** A camera preview frame (NV21) showing the QR code of the text. */
	static byte[] frame(String text, int w, int h) throws Exception {
		// Encodes at exactly the preview size, so the matrix has one cell per pixel and get(x, y)
		// is true for a dark module.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		// NV21 is w*h luma bytes followed by interleaved chroma at quarter resolution. For
		// example, 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// A value of 128 makes the chroma plane neutral, so the frame is pure greyscale. The luma
		// part is overwritten by the loop below.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Luma is row-major, so pixel (x, y) sits at y*w+x. Dark modules become 0 and
				// light ones (byte) 255, which reads as 255 once taken unsigned.
				nv21[y * w + x] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}

	// ---- QR scan → bind

	@Test
	public void scanIptvCodeLogsInThenBinds() throws Exception {
		// The user is created but not logged in, so the scan has to pass through login before
		// binding.
		String phone = Phone.newUser();
		MainActivity main = main();
		IntentForResult scan = sweep(main);
		assertEquals(99, scan.requestCode);
		CaptureActivity capture = (CaptureActivity) Phone.open(scan.intent);
		// The camera is a private field of CaptureActivity. Reflection reaches it so that its
		// preview size and its shadow's preview callback can be used.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("pctviptv#07710004", size.width, size.height));
		assertTrue(capture.isFinishing());
		// Relays CaptureActivity's own result code and intent to MainActivity, as the system would
		// when the scanner finishes.
		shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		// Because nobody is logged in, MainActivity asks for login with request code 88 and marks
		// the request with isSweep "sweep".
		IntentForResult ask = forResult(main);
		assertEquals(88, ask.requestCode);
		assertEquals("sweep", ask.intent.getStringExtra("isSweep"));
		LoginActivity login = Phone.logIn(ask.intent, phone);
		assertEquals("sweep_ok", shadowOf(login).getResultIntent().getStringExtra("result"));
		// Handing the "sweep_ok" login result back lets MainActivity continue to the binding
		// screen for the scanned number.
		shadowOf(main).receiveResult(ask.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		// Phone.follow waits up to 10 s for the next screen MainActivity starts.
		BindingIPTVActivity binding = (BindingIPTVActivity) Phone.follow(main, 10000);
		assertTrue(Phone.texts(binding).contains("07710004"));
		binding.findViewById(R.id.iptv_yes_button).performClick();
		assertTrue(Phone.waitUntil(binding::isFinishing, 10000));
		assertEquals("绑定成功", Phone.toast());
		assertEquals("07710004", pref("IPTVID", "iptv_id"));
		assertEquals("07710004", Phone.server().boundIptv(phone));
	}

	@Test
	public void scanWhenAlreadyBoundSaysSo() {
		Phone.logIn(Phone.newUser());
		Phone.bind("07710005");
		MainActivity main = main();
		// The code names the number this user has already bound, so only a toast appears and no
		// screen is started.
		scanned(main, "pctviptv#07710005");
		assertTrue(Phone.toastSays("您已绑定07710005帐号"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void scanOtherTextOpensWebPage() {
		MainActivity main = main();
		// The URL is built on the test server's base so that the web page it names exists.
		String url = Phone.server().base() + "/wap/events";
		scanned(main, url);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("url"));
	}

	@Test
	public void bindingTakenOrUnknownIptvRefused() {
		// The first user binds 07710008. The second user below tries the same number, then one the
		// server does not know, and each refusal has its own toast.
		Phone.logIn(Phone.newUser());
		Phone.bind("07710008");
		String phone = Phone.newUser();
		Phone.logIn(phone);
		Phone.bind("07710008");
		assertEquals("要绑定的iptv帐号已经存在绑定关系", Phone.toast());
		Phone.bind("09990000");
		assertEquals("绑定错误", Phone.toast());
		assertEquals("07710008", pref("IPTVID", "iptv_id")); // the first account's, not a refused number
		// The refused attempts leave no binding on the server for the second user.
		assertNull(Phone.server().boundIptv(phone));
	}

	// ---- Activation screens

	@Test
	public void activeScreenAgreeBoxAndRulePage() {
		// With IptvCl set, a user with no binding is sent from login to ActiveActivity, and the
		// intent carries needTCG set to true.
		LoginActivity login = Phone.fillLogIn(loginIntent().putExtra("IptvCl", true), Phone.newUser(), Phone.PASSWORD);
		ActiveActivity active = (ActiveActivity) Phone.follow(login, 10000);
		assertTrue(active.getIntent().getBooleanExtra("needTCG", false));
		assertEquals("请激活", Phone.toast());
		type(active, R.id.activity_active_edit, "07710001");
		assertTrue(Phone.texts(active).contains("07710001"));
		// The agree box starts ticked. The first click unticks it and makes the activate button
		// unclickable, and the second click ticks it again.
		active.findViewById(R.id.activity_active_rule_yes).performClick();
		assertFalse(active.findViewById(R.id.activity_active_now).isClickable());
		active.findViewById(R.id.activity_active_rule_yes).performClick();
		assertTrue(active.findViewById(R.id.activity_active_now).isClickable());
		active.findViewById(R.id.activity_active_info_rule2).performClick();
		Activity rule = Phone.follow(active, 1000);
		assertTrue(rule instanceof ActiveRule);
		assertTrue(Phone.texts(rule).contains("激活即表示您同意将本手机与IPTV帐号绑定。"));
		rule.findViewById(R.id.activity_active_rule_back).performClick();
		assertTrue(rule.isFinishing());
		// Backing out of the activation screen finishes the login screen that led to it as well.
		active.findViewById(R.id.activity_active_back).performClick();
		assertTrue(active.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void activateFromTheAccountRowBindsTheTypedNumber() {
		Phone.logIn(Phone.newUser());
		Phone.bind("07710002"); // another account's number
		MainActivity main = main();
		main.findViewById(R.id.activity_main_special_layout).performClick(); // 我的
		// Waits up to 1 s for the my-centre row to exist before clicking it. The wait's result is
		// not asserted.
		Phone.waitUntil(() -> main.findViewById(R.id.activity_my_center_register) != null, 1000);
		Phone.click(main, R.id.activity_my_center_register); // 注销
		String phone = Phone.newUser();
		LoginActivity login = Phone.fillLogIn(Phone.click(main, R.id.activity_my_center_account), phone, Phone.PASSWORD);
		ActiveActivity active = (ActiveActivity) Phone.follow(login, 10000);
		View now = active.findViewById(R.id.activity_active_now);
		// Pressing activate with the field empty only toasts and starts nothing.
		assertEquals("请输入IPTV帐号", Phone.toastAfter(now::performClick));
		type(active, R.id.activity_active_edit, "07710002");
		now.performClick();
		assertTrue(Phone.toastSays("要绑定的iptv帐号已经存在绑定关系"));
		type(active, R.id.activity_active_edit, "07710003");
		now.performClick();
		Activity success = Phone.follow(active, 10000);
		assertTrue(success instanceof ActiveSuccessActivity);
		assertTrue(Phone.texts(success).contains("07710003"));
		assertEquals("07710003", Phone.server().boundIptv(phone));
		// Once the user is bound, the account row opens ActiveSuccessActivity with the number in
		// "content" instead of the login screen.
		Phone.click(main, R.id.activity_my_center_account);
		Intent row = Phone.next(main, 10000);
		assertEquals(ActiveSuccessActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("07710003", row.getStringExtra("content"));
	}

	@Test
	public void activeSuccessShowsNumberAndUnbinds() {
		String phone = Phone.newUser();
		Phone.logIn(phone);
		Phone.bind("07710006");
		// A user who is already bound and logs in with IptvCl goes straight to
		// ActiveSuccessActivity, not to the activation screen.
		LoginActivity login = Phone.fillLogIn(loginIntent().putExtra("IptvCl", true), phone, Phone.PASSWORD);
		ActiveSuccessActivity success = (ActiveSuccessActivity) Phone.follow(login, 10000);
		assertTrue(Phone.texts(success).contains("07710006"));
		success.findViewById(R.id.activity_active_success_jiechu).performClick();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(notes.isShowing());
		assertEquals("确定要解除绑定吗？", ((TextView) notes.findViewById(R.id.notes_textView_center)).getText().toString());
		// The dialog's left text view is the confirm action. The screen finishes only after the
		// server reports the unbind.
		notes.findViewById(R.id.notes_textView_left).performClick();
		assertTrue(Phone.waitUntil(success::isFinishing, 10000));
		assertEquals("解除绑定成功", Phone.toast());
		assertNull(Phone.server().boundIptv(phone));
	}

	@Test
	public void activeSuccessUnbindFailsWhenNotBound() {
		Phone.logIn(Phone.newUser());
		// The screen is opened directly with a number this user never bound, so the server refuses
		// the unbind and the screen stays open.
		ActiveSuccessActivity success = (ActiveSuccessActivity) Phone.open(Phone.intent(ActiveSuccessActivity.class, "content", "07710006"));
		success.findViewById(R.id.activity_active_success_jiechu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.notes_textView_left).performClick();
		assertTrue(Phone.toastSays("解除绑定失败"));
		assertFalse(success.isFinishing());
	}

	/**
	 * Shared by the two tests below. The screen finishes whether the server unbinds or refuses,
	 * and only the toast that follows tells the two cases apart.
	 */
	static UnbindingIPTVActivity unbind(String iptv) {
		UnbindingIPTVActivity u = (UnbindingIPTVActivity) Phone.open(Phone.intent(UnbindingIPTVActivity.class, "iptv_id", iptv));
		assertTrue(Phone.texts(u).contains(iptv));
		u.findViewById(R.id.iptv_unbinding_button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog repeats the number passed in through "iptv_id".
		assertEquals(iptv, ((TextView) confirm.findViewById(R.id.iptv_binding_number)).getText().toString());
		confirm.findViewById(R.id.iptv_yes_button_dialog).performClick();
		assertTrue(Phone.waitUntil(u::isFinishing, 10000));
		return u;
	}

	@Test
	public void unbindingScreenUnbinds() {
		String phone = Phone.newUser();
		Phone.logIn(phone);
		Phone.bind("07710007");
		unbind("07710007");
		assertEquals("解绑成功", Phone.toast());
		assertNull(Phone.server().boundIptv(phone));
	}

	@Test
	public void unbindingScreenFailsWhenNotBound() {
		Phone.logIn(Phone.newUser());
		unbind("07710007");
		assertEquals("解绑失败", Phone.toast());
	}
}
