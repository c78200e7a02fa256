/*
 * Follows push messages from the push server to the screen they name. MainActivity starts
 * PushService; Robolectric only records that start, so the test builds and starts the service
 * itself from the recorded intent. Each case queues a message for this device, waits for
 * MainActivity's dialog with its title and for the server's read mark, taps the positive button
 * and checks the screen and extras for that actionType. The second test feeds a message through
 * LoadingActivity, as a notification tap does, and checks that resuming does not show it again.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Bundle;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.service.PushService;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.dpush.udp.Params;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import phone.Phone;

/** Push: a message queued on the push server reaches MainActivity's dialog through the app's PushService; a notification's message shows once. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void queuedMessageShowsDialogMarksReadAndOpensItsScreen() throws Exception {
		Phone.startApp();
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// Flags 0 and start id 1.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// The push server queues messages under this device value.
		String user = AppUtils.getPhoneInfo(app);
		String news = Phone.server().base() + "/newscms/news/5001.html";
		// actionType, guid, screen opened by 查看; 9 looks the code up first (T2101 is a TV series)
		Object[][] cases = { { "1", "", WebViewActivity.class }, { "2", "1101", VideoMovieFinalActivity.class },
				{ "3", "2101", VideoTVFinalActivity.class }, { "4", "3101", VideoVarietyFinalActivity.class },
				{ "5", "1", LiveFinalActivity.class }, { "9", "", VideoTVFinalActivity.class } };
		for (Object[] c : cases) {
			String type = (String) c[0], title = "推送" + type;
			JSONObject msg = new JSONObject().put("msgid", "m" + type).put("seriesflag", "0").put("guid", c[1]).put("title", title)
					.put("img", "").put("actionType", type).put("actionURL", type.equals("1") ? news : "");
			// Type 9 also carries code, sequence and timepoint.
			if (type.equals("9")) {
				msg.put("code", "T2101").put("sequence", "3").put("timepoint", "60");
			}
			Phone.server().push().queue(user, msg.toString());
			// A one-element array lets the lambda keep the dialog it found.
			AlertDialog[] dialog = new AlertDialog[1];
			// The type is the assertion message, so a timeout names the failing case.
			assertTrue(type, Phone.waitUntil(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
					&& title.equals(String.valueOf(shadowOf(dialog[0]).getTitle())), 10000));
			// Showing the message marks it read on the server under its msgid.
			assertTrue(Phone.waitUntil(() -> Phone.server().readMarks().contains("m" + type), 10000));
			assertEquals("忽略", dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent next = Phone.next(main, 10000);
			assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
			assertEquals(title, next.getStringExtra("title"));
			if (type.equals("1")) {
				assertEquals(news, next.getStringExtra("url"));
			} else if (type.equals("9")) {
				assertEquals("T2101", next.getStringExtra("code"));
				assertEquals("3", next.getStringExtra("sequence"));
			} else {
				// Types 2 to 5 pass their guid on as id.
				assertEquals(c[1], next.getStringExtra("id"));
			}
		}
		// After the six cases the push preference under RECEIVE_PKGS reads "6", one for each
		// message received.
		assertEquals("6", app.getSharedPreferences(Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE).getString(Params.RECEIVE_PKGS, ""));
	}

	@Test
	public void aNotificationsMessageShowsOnceNotAgainOnResume() throws Exception {
		Phone.startApp();
		Bundle push = new Bundle();
		push.putString("cn.jpush.android.EXTRA", new JSONObject().put("msgid", "n1").put("seriesflag", "0").put("guid", "1101")
				.put("title", "通知").put("img", "").put("actionType", "2").put("actionURL", "").toString());
		// the notification's tap starts the app with the message, which the splash hands to MainActivity
		Intent main = Phone.splash(Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("bundle", push)).setup().get());
		// The intent the splash produced starts MainActivity, whose setup shows the message's
		// dialog.
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, main).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("通知", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shown.pause().resume();
		// assertSame proves no new dialog was built on resume after 忽略 dismissed it.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
