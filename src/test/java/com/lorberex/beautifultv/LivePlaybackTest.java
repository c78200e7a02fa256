/*
 * Robolectric tests for the live channel screen. Each test opens a channel as the live list does,
 * waits until the programme list has rows and the player is playing, then drives the screen with
 * clicks and touch events. The results are checked through the player's URI against the test
 * server's media paths, through toasts, and through the DBAdapter tables and scheduled alarms.
 * Programme rows are found by each list item's "state" value. As these tests use it, "0" is a
 * coming programme that can be booked, "1" is live now, "2" is a past one with a replay and "3"
 * has not yet aired.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.toastAfter;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.beautifultv.receiver.AlarmReceiver;
import com.lorberex.beautifultv.receiver.NetWorkReceiver;
import com.lorberex.ladybug.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import phone.Phone;

/** Live playback with programme guide, replay, time-shift, collect, booking, fullscreen, network change. */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {
	/**
	 * Cast to MyApplication so that a test can call setEpgUrl. It also serves as the context for
	 * DBAdapter and AlarmManager.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * Kept so the fullscreen test can deliver a configuration change to the same activity.
	 */
	private ActivityController<LiveFinalActivity> controller;
	private LiveFinalActivity live;

	@Before
	public void splash() {
		Phone.startApp();
	}

	/** Opens the channel as the live list does (id, img = fileUrl, title = name). */
	static ActivityController<LiveFinalActivity> open(String id, String title) {
		Intent intent = Phone.intent(LiveFinalActivity.class, "id", id, "img", Phone.server().base() + "/img/live/" + id + ".png", "title", title);
		// setup runs the activity through create, start and resume, so the stream and guide
		// requests are already under way when this returns.
		return Robolectric.buildActivity(LiveFinalActivity.class, intent).setup();
	}

	private void openCctv1() {
		controller = open("1", "CCTV1");
		live = controller.get();
		// Waits up to 10 s for both the guide and the stream, because tests go on to read list
		// rows and the URI.
		assertTrue(Phone.waitUntil(() -> list().getAdapter().getCount() > 0 && video().isPlaying(), 10000));
	}

	private VideoView video() {
		return live.findViewById(R.id.live_surface_view);
	}

	private ListView list() {
		return live.findViewById(R.id.live_final_listview);
	}

	private String uri() {
		// String.valueOf turns a missing URI into "null" instead of throwing. The endsWith and
		// contains checks in waitUntil therefore just stay false until a stream is set.
		return String.valueOf(video().getVideoURI());
	}

	/** The index in the shown day of the first programme whose state (and, if given, start) matches, or -1. */
	static int programme(LiveFinalActivity live, String state, String start) {
		ListView list = live.findViewById(R.id.live_final_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			HashMap<?, ?> p = (HashMap<?, ?>) list.getAdapter().getItem(i);
			// A null start matches any start time. The scan returns the first match in list order,
			// so with several rows in one state the earliest one wins.
			if (p.get("state").equals(state) && (start == null || p.get("startTime").equals(start))) {
				return i;
			}
		}
		return -1;
	}

	/** That programme's row button, as the list shows it. */
	static Button row(LiveFinalActivity live, String state, String start) {
		ListView list = live.findViewById(R.id.live_final_listview);
		int i = programme(live, state, start);
		// getView with no view to reuse builds a fresh row for index i. The button is that row's
		// copy rather than the one on screen, but it carries the adapter's click handling.
		return i < 0 ? null : list.getAdapter().getView(i, null, list).findViewById(R.id.live_programe_huikan_btn);
	}

	private Button row(String state, String start) {
		return row(live, state, start);
	}

	@Test
	public void streamPlaysWithWeekTabsAndTodaysProgrammes() {
		openCctv1();
		assertEquals(Phone.server().base() + "/media/live/1/video.m3u8", uri());
		int[] tabs = { R.id.live_final_week1, R.id.live_final_week2, R.id.live_final_week3, R.id.live_final_week4, R.id.live_final_week5,
				R.id.live_final_week6, R.id.live_final_week7 };
		for (int tab : tabs) {
			assertTrue(((TextView) live.findViewById(tab)).getText().length() > 0);
		}
		RadioButton today = live.findViewById(R.id.live_final_week4);
		// The fourth of the seven day tabs is today, labelled "今天", checked and drawn in the
		// selected colour.
		assertEquals("今天", today.getText().toString());
		assertTrue(today.isChecked());
		assertEquals(live.getResources().getColor(R.color.selected), today.getCurrentTextColor());
		Button now = row("1", null);
		assertEquals("正在直播", now.getText().toString());
		View nowRow = (View) now.getParent();
		assertTrue(((TextView) nowRow.findViewById(R.id.live_programe_listview_name)).getText().length() > 0);
		// 听电视 plays the audio stream in the listen-mode player; 看直播 brings the video back
		live.findViewById(R.id.fullscreen_activity_live_final_listen).performClick();
		assertTrue(Phone.waitUntil(() -> uri().endsWith("/media/live/1/audio.m3u8") && video().isPlaying() && video().isListen(), 10000));
		live.findViewById(R.id.fullscreen_activity_live_final_listen).performClick();
		assertTrue(Phone.waitUntil(() -> uri().endsWith("/media/live/1/video.m3u8") && video().isPlaying() && !video().isListen(), 10000));
	}

	@Test
	public void pastProgrammePlaysItsReplayAndNetworkChangeRefetchesTheLiveStream() {
		openCctv1();
		// Switches the list to an earlier day, where finished programmes have state "2" and offer
		// a replay.
		live.findViewById(R.id.live_final_week3).performClick();
		Button replay = row("2", null);
		assertEquals("正在切换回看功能，请稍后！", toastAfter(replay::performClick));
		assertTrue(Phone.waitUntil(() -> uri().contains("/media/replay/1/"), 10000));
		assertEquals("正在回看", replay.getText().toString());
		// While a replay plays, the listen toggle swaps between its "_audio.m3u8" and
		// "_video.m3u8" URIs rather than the live ones.
		live.findViewById(R.id.fullscreen_activity_live_final_listen).performClick(); // 听电视 plays the replay's audio
		assertTrue(Phone.waitUntil(() -> uri().endsWith("_audio.m3u8") && video().isPlaying(), 10000));
		live.findViewById(R.id.fullscreen_activity_live_final_listen).performClick();
		assertTrue(Phone.waitUntil(() -> uri().endsWith("_video.m3u8") && video().isPlaying(), 10000));

		// Calls the connectivity receiver directly. It toasts "切换网络" and sends the player back to
		// the live video stream, even though a replay was playing.
		assertEquals("切换网络", toastAfter(() -> new NetWorkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION))));
		assertTrue(Phone.waitUntil(() -> uri().endsWith("/media/live/1/video.m3u8") && video().isPlaying(), 10000));
	}

	@Test
	public void draggingTheSeekBarTimeShifts() {
		openCctv1();
		// The seek bar is only asserted as enabled after the player reports that buffering has
		// ended.
		live.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0); // the player reports buffering done
		SeekBar bar = live.findViewById(R.id.seekBar);
		assertTrue(bar.isEnabled());
		// The press starts 2 px inside the bar's right end and is released at the middle, so the
		// thumb is dragged back by about half the bar.
		float y = bar.getHeight() / 2f, x = bar.getWidth() - 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
		assertEquals("正在时移，请稍等 ...", toastAfter(() -> bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0))));
		// The time-shift URI is built on the channel id, and its next path segment starts with
		// "-".
		assertTrue(Phone.waitUntil(() -> uri().contains("/media/timeshift/1/-"), 10000));
	}

	@Test
	public void collectAddsAndRemovesTheFavourite() {
		openCctv1();
		TextView collect = live.findViewById(R.id.activity_live_final_collection);
		// Opens the same database the screen writes to. queryOneData returns null once the row is
		// gone.
		DBAdapter db = new DBAdapter(app);
		db.open();
		assertEquals("收藏成功", toastAfter(collect::performClick));
		assertEquals("已收藏", collect.getText().toString());
		assertEquals("CCTV1", db.queryOneData("1", "Collection")[0].title);
		assertEquals("取消收藏", toastAfter(collect::performClick));
		assertEquals("收藏", collect.getText().toString());
		assertNull(db.queryOneData("1", "Collection"));
	}

	@Test
	public void bookingAComingProgrammeStoresItAndSetsTheAlarmFiveMinutesBefore() throws Exception {
		openCctv1();
		// 12:00 新闻30分 is on every day's schedule: bookable today before noon, tomorrow after.
		if (programme(live, "0", "12:00") < 0) {
			// The fifth tab is the day after today's tab, where the 12:00 programme is still
			// ahead.
			live.findViewById(R.id.live_final_week5).performClick();
		}
		HashMap<?, ?> p = (HashMap<?, ?>) list().getAdapter().getItem(programme(live, "0", "12:00"));
		Button b = row("0", "12:00");
		assertEquals("预约成功", toastAfter(b::performClick));
		DBAdapter db = new DBAdapter(app);
		db.open();
		String id = (String) p.get("id");
		MyCenterData booked = db.queryOneData(id, "Appointments")[0];
		assertEquals("新闻30分", booked.title);
		// startDate is in yyyyMMdd form. It is parsed with 12:00 in the default time zone, the
		// same way the booking's times are compared here.
		long start = new SimpleDateFormat("yyyyMMdd HH:mm").parse(p.get("startDate") + " 12:00").getTime();
		String d = (String) p.get("duration");
		// The duration is read as HHmm. For example, "0030" gives 0*60+30 = 30 minutes, so endTime
		// must equal start + 1,800,000 ms.
		assertEquals(start + (Integer.parseInt(d.substring(0, 2)) * 60 + Integer.parseInt(d.substring(2))) * 60000L, Long.parseLong(booked.endTime));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		// The alarm is set five minutes before the start, which is start − 300,000 ms.
		assertEquals(start - 5 * 60 * 1000, alarm.triggerAtTime);
		// The alarm's PendingIntent targets AlarmReceiver and carries the programme title as the
		// "title" extra.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("新闻30分", fired.getStringExtra("title"));
		// a second booking keeps the first one's alarm; cancelling one leaves only the other's
		int first = programme(live, "0", "00:00"); // also coming: tomorrow's first, or today's next
		// When no coming 00:00 row exists, the shown day is today, and the row right after 12:00
		// is used instead.
		HashMap<?, ?> q = (HashMap<?, ?>) list().getAdapter().getItem(first >= 0 ? first : programme(live, "0", "12:00") + 1);
		String otherName = (String) q.get("programName");
		assertEquals("预约成功", toastAfter(row("0", (String) q.get("startTime"))::performClick));
		assertEquals("[" + otherName + ", 新闻30分]", alarmTitles());

		// Clicking the same row button a second time cancels that booking and its alarm.
		assertEquals("取消预约", toastAfter(b::performClick));
		assertNull(db.queryOneData(id, "Appointments"));
		assertEquals("[" + otherName + "]", alarmTitles());
	}

	private String alarmTitles() {
		// Reads the title from every alarm still scheduled and sorts them, so the comparison does
		// not depend on the order the alarms were set in.
		return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
				.map(a -> shadowOf(a.operation).getSavedIntent().getStringExtra("title")).sorted().collect(Collectors.toList()).toString();
	}

	@Test
	public void fullscreenShowsTheSidePanel() {
		openCctv1();
		live.findViewById(R.id.seekbar_full_image).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		// Requesting landscape does not rotate a Robolectric device. The test sets the landscape
		// qualifier and delivers the configuration change itself, as a real turn would.
		RuntimeEnvironment.setQualifiers("+land"); // the phone turns
		controller.configurationChange();
		assertTrue(live.findViewById(R.id.fullscreen_activity_live_final_layout).isShown());
		assertTrue(live.findViewById(R.id.fullscreen_activity_live_final_share).isShown());
		assertTrue(live.findViewById(R.id.fullscreen_activity_live_final_two_srceen).isShown());
		assertTrue(live.findViewById(R.id.fullscreen_activity_live_final_cellect).isShown());
		// In fullscreen the side panel's buttons show and the week tabs are hidden.
		assertEquals(View.GONE, live.findViewById(R.id.live_week_layout).getVisibility());
	}

	// error paths of live playback

	@Test
	public void unknownChannelShowsRetryAndNoProgrammeGuide() {
		// The server has no channel "999", so the screen shows its retry view and the empty-guide
		// placeholder, and it never sets a stream.
		live = open("999", "无此台").get();
		assertTrue(Phone.waitUntil(() -> live.findViewById(R.id.live_final_video_refresh).isShown(), 10000));
		assertTrue(Phone.waitUntil(() -> live.findViewById(R.id.live_final_listview_list).isShown(), 10000));
		assertNull(video().getVideoURI());
	}

	@Test
	public void dayTabsWithoutTheWeekDatesDoNothing() {
		app.setEpgUrl(MainShellTest.DOWN); // the week dates can't be had; the stream still plays
		live = open("1", "CCTV1").get();
		assertTrue(Phone.waitUntil(() -> video().isPlaying(), 10000));
		live.findViewById(R.id.live_final_week1).performClick();
		live.findViewById(R.id.live_final_week4).performClick();
		// Without the week dates, clicking a day tab fetches nothing and the list stays empty.
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void programmeNotYetAiredToasts() {
		openCctv1();
		// The last day tab holds programmes not yet aired. Tapping one only toasts, and the live
		// stream keeps playing.
		live.findViewById(R.id.live_final_week7).performClick();
		Button later = row("3", null);
		assertEquals("节目尚未播出！", toastAfter(later::performClick));
		assertEquals(Phone.server().base() + "/media/live/1/video.m3u8", uri());
	}
}
