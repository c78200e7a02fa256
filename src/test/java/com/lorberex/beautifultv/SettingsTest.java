/*
 * Drives the settings screen and the screens it leads to (feedback, about, guide) under
 * Robolectric, against the backend Phone points the app at before each test. Each test builds
 * activities, taps views through Phone or performClick, and checks the started intents, toasts,
 * dialogs, shared preferences and files that result. Tests that need Settings call openSettings
 * first, which starts the app and stores the activity in the settings field that click reads.
 * Failure paths swap one of the app's service bases to DOWN or to a private server that the test
 * stops.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorberex.beautifultv.activity.AboutUsActivity;
import com.lorberex.beautifultv.activity.FeedBackActivity;
import com.lorberex.beautifultv.activity.GuideActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.SettingActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.SPUtils;
import com.lorberex.ladybug.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import phone.Phone;

/** Settings, About, Feedback, Guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set only by openSettings and read by click, so openSettings must run before any click in a
	 * test.
	 */
	private SettingActivity settings;

	@Before
	public void start() {
		// Every test starts pointed at Phone's server; tests that need another base override it
		// afterwards through pointAppAt, setTms or setAaa.
		Phone.pointAppAtServer();
	}

	/** Starts the app, then opens Settings. */
	private void openSettings() {
		Phone.startApp();
		// setup() runs create, start and resume, so the views and their click listeners exist
		// before findViewById.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Taps the view with this id on the stored Settings activity and returns the Intent the tap
	 * started, which the tests compare by target class.
	 */
	private Intent click(int id) {
		return Phone.click(settings, id);
	}

	private static String name(Intent i) {
		// The intents compared here are explicit, so the component's class name identifies the
		// screen they open.
		return i.getComponent().getClassName();
	}

	// ---- Settings
	@Test
	public void settingsKeeps3GBoxOpensRowsAndClearsCache() throws Exception {
		openSettings();
		((CheckBox) settings.findViewById(R.id.setting_3g_checkbox)).performClick();
		// A second, freshly built instance still shows the box ticked, so the choice outlives the
		// first activity's view.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.setting_3g_checkbox)).isChecked());
		assertEquals(FeedBackActivity.class.getName(), name(click(R.id.setting_feedback_layout)));
		assertEquals(AboutUsActivity.class.getName(), name(click(R.id.setting_about_layout)));
		Intent guide = click(R.id.setting_intro_layout);
		assertEquals(GuideActivity.class.getName(), name(guide));
		// The guide opened from Settings carries isSetting=true; guideFromSettingsOnlyCloses shows
		// that such a guide only closes.
		assertTrue(guide.getBooleanExtra("isSetting", false));
		// One file inside a nested ACache directory of the internal cache and one directly in the
		// external cache, so the clear is checked on both trees.
		File inner = new File(settings.getCacheDir(), "ACache/a"), outer = new File(settings.getExternalCacheDir(), "b");
		inner.getParentFile().mkdirs();
		Files.write(inner.toPath(), new byte[] { 1 });
		Files.write(outer.toPath(), new byte[] { 1 });
		click(R.id.setting_clearcache_layout);
		// The ACache directory itself must be gone too, not just the file in it.
		assertFalse(inner.exists() || inner.getParentFile().exists() || outer.exists());
		// The confirmation comes as an alert dialog, whose message is read through its shadow.
		assertEquals("成功清除缓存!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void settingsUpdateCheckSaysLatest() {
		openSettings();
		// With no update on offer the check ends in a toast and no dialog.
		click(R.id.setting_update_layout);
		assertTrue(Phone.toastSays("当前为最新版本！"));
	}

	@Test
	public void settingsUpdateCheckOffersDownloadsAndInstalls() {
		BackendServer server = Phone.server();
		server.offerUpdate("9.9", "修复若干问题", false);
		try {
			openSettings();
			click(R.id.setting_update_layout);
			// The check runs asynchronously, so the test waits up to 10 s for the offer dialog.
			assertTrue(Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			// The title is the app name, two spaces, then the offered version, here 9.9.
			assertEquals("瓢虫TV  9.9", shadowOf(offer).getTitle().toString());
			assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
			// The negative button is the one that starts the download here.
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets 10 ms pass so the progress dialog exists before the latest dialog is taken.
		Phone.passTime(10);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// A one-element array lets the polling lambda keep the intent it found.
			Intent[] install = new Intent[1];
			assertTrue(Phone.waitUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null, 10000));
			// The download finished: progress reached 100 and the dialog was dismissed before the
			// install intent.
			assertEquals(100, progress.getProgress());
			assertFalse(progress.isShowing());
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			File apk = new File(install[0].getData().getPath());
			// The APK lands in Downloads under a fixed name and is not empty.
			assertTrue(apk.getPath().endsWith("/Downloads/ladybug_tv.apk") && apk.length() > 0);
		} finally {
			// Withdrawing the offer in finally keeps other tests on the shared server seeing no
			// update, as settingsUpdateCheckSaysLatest expects.
			server.offerUpdate(null, null, false);
		}
	}

	@Test
	public void settingsUpdateDownloadLostClosesTheProgressAndSaysSo() {
		// Port 0 takes any free port; a server of its own can be stopped without taking down the
		// shared one.
		BackendServer gone = new BackendServer(0);
		gone.start();
		gone.offerUpdate("9.9", "修复若干问题", false);
		openSettings();
		// Set after openSettings, which starts the app, so the update check goes to this server.
		MyApplication.getInstance().setTms(gone.base() + "/tms");
		click(R.id.setting_update_layout);
		assertTrue(Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		// Stopped after the offer arrived but before the download is requested, so only the
		// download fails.
		gone.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Phone.toastSays("下载失败！"));
		// After the failure the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- About
	@Test
	public void aboutOnlyFiveQuickTapsSetTheAddressTheNextStartUses() {
		// The app starts pointed at DOWN, so the address entered in the dialog is the only way the
		// later splash can reach the server.
		Phone.pointAppAt(DOWN);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		View text = about.findViewById(R.id.aboutus_click_updateip_text);
		// Four quick taps, then 900 ms of passed time plus an 850 ms wait that never succeeds,
		// then one tap: the slow fifth tap opens nothing.
		for (int i = 0; i < 4; i++) {
			text.performClick();
		}
		Phone.passTime(900);
		Phone.waitUntil(() -> false, 850);
		text.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // slow taps open nothing
		// Five taps with no pause open the address dialog.
		for (int i = 0; i < 5; i++) {
			text.performClick();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_ip_edittext)).setText(Phone.server().base());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.passTime(10);
		// The address is stored in the "ip" preferences file under the key "ip".
		assertEquals(Phone.server().base(), about.getSharedPreferences("ip", Context.MODE_PRIVATE).getString("ip", ""));
		// A new splash uses the saved address, so the aaa base becomes that address plus "/aaa".
		Phone.splash();
		assertEquals(Phone.server().base() + "/aaa", MyApplication.getInstance().getAaa());
	}

	// ---- Feedback
	private Activity feedback(String text) {
		// Opens Settings, follows the feedback row into its screen, types the text and taps
		// submit; the screen is returned so callers can check whether it finished.
		openSettings();
		Activity fb = Phone.open(click(R.id.setting_feedback_layout));
		((EditText) fb.findViewById(R.id.activity_feedback_edit)).setText(text);
		fb.findViewById(R.id.activity_feedback_submit).performClick();
		return fb;
	}

	@Test
	public void feedbackReachesTheServer() {
		Activity fb = feedback("直播画面 偶尔卡顿");
		// Success finishes the feedback screen; the test waits up to 10 s for that.
		assertTrue(Phone.waitUntil(fb::isFinishing, 10000));
		assertEquals("提交成功，感谢您的反馈", Phone.toast());
		assertTrue(Phone.server().feedbacks().contains("直播画面 偶尔卡顿"));
	}

	@Test
	public void feedbackEmptyIsRefused() {
		int before = Phone.server().feedbacks().size();
		// Three spaces get the same refusal as no text at all.
		Activity fb = feedback("   ");
		assertEquals("请输入反馈内容", Phone.toast());
		assertFalse(fb.isFinishing());
		// Waits 300 ms so that a submit running in the background would have reached the server,
		// then checks the server's count is unchanged.
		Phone.waitUntil(() -> false, 300);
		assertEquals(before, Phone.server().feedbacks().size());
	}

	@Test
	public void feedbackServerDownSaysNetworkError() {
		openSettings();
		// Feedback goes to the aaa base; pointing it at DOWN after openSettings makes the submit
		// fail.
		MyApplication.getInstance().setAaa(DOWN + "/aaa");
		Activity fb = Phone.open(click(R.id.setting_feedback_layout));
		((EditText) fb.findViewById(R.id.activity_feedback_edit)).setText("好");
		fb.findViewById(R.id.activity_feedback_submit).performClick();
		assertTrue(Phone.toastSays("网络错误!"));
		// After the network error the feedback screen stays open.
		assertFalse(fb.isFinishing());
	}

	// ---- Guide
	private static Intent startGuideButton(Activity guide) {
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		// Moves the pager to its third page (index 2), lets 500 ms pass, taps the start button and
		// returns the next started activity, or null if it started none.
		Phone.passTime(500);
		guide.findViewById(R.id.guide_start_btn).performClick();
		assertTrue(guide.isFinishing());
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void guideOnFirstStartEndsInMain() {
		Activity guide = Phone.open(Phone.splash());
		assertTrue(guide instanceof GuideActivity);
		// The first start stores "a" under the "first" preference.
		assertEquals("a", SPUtils.get(guide, "first", ""));
		assertEquals(MainActivity.class.getName(), name(startGuideButton(guide)));
	}

	@Test
	public void guideFromSettingsOnlyCloses() {
		openSettings();
		Activity guide = Phone.open(click(R.id.setting_intro_layout));
		// From Settings the start button finishes the guide without starting any activity.
		assertNull(startGuideButton(guide));
	}
}
