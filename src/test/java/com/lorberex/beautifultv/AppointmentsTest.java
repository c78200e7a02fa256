/*
 * Tests the notification raised by the booking alarm, and the appointments list. Bookings are made
 * through the live screen and by writing rows into the Appointments table directly. The list is
 * then checked for each row's state, for opening a channel, and for deleting both by selection and
 * all at once. Activities are built with Robolectric, and the table is read back through
 * DBAdapter.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.activity.MyCenterAppointmentsActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.receiver.AlarmReceiver;
import com.lorberex.ladybug.R;

import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

/** The booked alarm's notification and the appointments screen. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	// the booked alarm's notification

	@Test
	public void alarmRefillsTheBasesAndItsNotificationOpensTheAppointments() throws Exception {
		// Only the server address is set, not the bases. The wait below shows that the receiver
		// fills both the cms and mcms URLs itself.
		Phone.pointAppAtServer(); // the app's process was gone: no bases in memory
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("title", "新闻30分")); // what the booking's alarm carries
		assertTrue(Phone.waitUntil(() -> !app.getCmsUrl().isEmpty() && !app.getMcms().isEmpty(), 10000));
		// The notification is posted under id 1, with the booked title inside its headline.
		Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("您预约的《新闻30分》马上开始了", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("点击去观看节目", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the content intent acts as the tap. The activity it starts is then opened to
		// check that it builds.
		n.contentIntent.send(); // the tap
		Intent tapped = shadowOf(app).getNextStartedActivity();
		assertEquals(MyCenterAppointmentsActivity.class.getName(), tapped.getComponent().getClassName());
		assertTrue(Phone.open(tapped) instanceof MyCenterAppointmentsActivity);
	}

	// the appointments screen

	/** Books tomorrow's 00:00 programme on CCTV1 in the live screen, and adds two earlier bookings whose time has come. */
	private void bookings() {
		Phone.startApp();
		LiveFinalActivity live = LivePlaybackTest.open("1", "CCTV1").get();
		assertTrue(Phone.waitUntil(() -> LivePlaybackTest.row(live, "1", null) != null, 10000));
		live.findViewById(R.id.live_final_week5).performClick();
		// The week5 tab holds the next day's schedule, and tapping its 00:00 row books that
		// programme.
		assertEquals("预约成功", Phone.toastAfter(LivePlaybackTest.row(live, "0", "00:00")::performClick));
		// rows as the booking writes them, for programmes booked earlier: one on air now, one over
		long now = System.currentTimeMillis();
		// 600_000 ms is 10 minutes and 1_200_000 is 20. This programme therefore started 10
		// minutes ago and ends in 20, while the next one ran from two hours ago to one hour ago.
		booking("1_on", "焦点访谈", now - 600_000, now + 1_200_000);
		booking("1_over", "朝闻天下", now - 7_200_000, now - 3_600_000);
	}

	private static void booking(String id, String title, long start, long end) {
		// The start goes in both as yyyyMMddHHmm text and, together with the end, as millisecond
		// strings, in the columns the booking fills.
		HistoryTest.row("Appointments", id, title, "1", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(start)), null, "" + start, "" + end);
	}

	@Test
	public void rowsShowTheirStateAndATapOpensTheChannel() {
		bookings();
		MyCenterAppointmentsActivity screen = Robolectric.buildActivity(MyCenterAppointmentsActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.activity_my_center_appointments_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			shown.append(text(grid, i, R.id.item_my_center_appointment_title)).append(':').append(text(grid, i, R.id.item_my_center_appointment_start)).append(' ');
		}
		// The expected order puts the future booking first, then the one on air, then the finished
		// one, each with its state text.
		assertEquals("夜间新闻:未开始 焦点访谈:直播中 朝闻天下:回看 ", shown.toString());
		assertTrue(text(grid, 0, R.id.item_my_center_appointment_cur).endsWith(" 00:00"));

		// Row 1 is the programme on air, so the tap opens channel 1's live screen and its live
		// stream.
		Phone.tap(grid, 1);
		Intent channel = shadowOf(screen).getNextStartedActivity();
		assertEquals(LiveFinalActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("1", channel.getStringExtra("id"));
		LiveFinalActivity live = (LiveFinalActivity) Phone.open(channel);
		VideoView video = live.findViewById(R.id.live_surface_view);
		assertTrue(Phone.waitUntil(() -> String.valueOf(video.getVideoURI()).endsWith("/media/live/1/video.m3u8"), 10000));
	}

	@Test
	public void editSelectsAndDeletesThenDeleteAllEmptiesTheList() {
		bookings();
		MyCenterAppointmentsActivity screen = Robolectric.buildActivity(MyCenterAppointmentsActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.activity_my_center_appointments_gridview);
		screen.findViewById(R.id.activity_my_center_appointments_edit).performClick();
		assertTrue(screen.findViewById(R.id.activity_my_center_appointments_delete_layout).isShown());
		// The row view is built straight from the adapter to reach its check box, which edit mode
		// makes visible.
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, second.findViewById(R.id.item_my_center_appointment_check_box).getVisibility());
		second.findViewById(R.id.item_my_center_appointment_check_box).performClick();
		screen.findViewById(R.id.activity_my_center_appointments_delete_btn).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		DBAdapter db = new DBAdapter(app);
		db.open();
		// Deleting the checked row removes 1_on from the table as well as from the list.
		assertNull(db.queryOneData("1_on", "Appointments"));
		assertEquals(2, db.queryAllData("Appointments").length);

		screen.findViewById(R.id.activity_my_center_appointments_delete_all_btn).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		// With the table empty, queryAllData gives null rather than an empty array.
		assertNull(db.queryAllData("Appointments"));
	}

	// error path of the appointments screen: nothing booked

	@Test
	public void withNoBookingsTheListIsEmptyAndEditDoesNothing() {
		// No startApp and no bookings here, so the screen leaves the grid without an adapter.
		MyCenterAppointmentsActivity screen = Robolectric.buildActivity(MyCenterAppointmentsActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.activity_my_center_appointments_gridview);
		assertNull(grid.getAdapter());
		screen.findViewById(R.id.activity_my_center_appointments_edit).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.activity_my_center_appointments_delete_layout).getVisibility());
	}
}
