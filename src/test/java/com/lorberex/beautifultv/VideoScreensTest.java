/*
 * Drives the movie, TV-series and variety detail screens under Robolectric and checks what each
 * one shows, plays, writes to the local DBAdapter tables and starts next. Every test first runs
 * bases, then opens a screen with open or pushed, giving the intent extras those screens read, and
 * waits up to a time limit with Phone.waitUntil for each answer that comes in later.
 * recommendations is shared by three tests: it taps a tab twice and checks that no primaryid is
 * listed twice. Tables of Object arrays let one loop run the same steps over several screens, with
 * each slot cast back to its class, view id or path.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.tap;
import static phone.Phone.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.ladybug.R;

import io.vov.vitamio.widget.VideoView;

import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import phone.Phone;

/** The movie, TV-series and variety detail screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

	/** Bases on a server that is then shut down: every later request fails. */
	static void splashOnDownServer() {
		Phone.server();
		BackendServer gone = new BackendServer(0);
		gone.start();
		Phone.startApp(gone.base());
		// startApp takes gone.base() while gone is still running, and only then is gone stopped,
		// so the app is left holding an address that no longer answers.
		gone.stop();
	}

	/** Opens a detail screen with the extras a search result puts. */
	static <T extends Activity> T open(Class<T> screen, String id, String title, String seriesflag) {
		Intent i = Phone.intent(screen, "id", id, "img", "http://img/" + id + ".png", "title", title, "seriesflag", seriesflag);
		// setup() runs the activity through create, start, resume and visible, so the screen has
		// already sent its first requests when it is returned.
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	static boolean shown(Activity a, int id) {
		// isShown is true only when the view and all its ancestors are visible and attached, so a
		// panel inside a hidden parent counts as not shown.
		return a.findViewById(id).isShown();
	}

	/** Taps the recommendation tab twice (the second before the list came); each title is listed once. */
	static AdapterView<?> recommendations(Activity a, int tab, int list) {
		// The second click comes before the first answer arrives, so two answers can land in the
		// same list.
		a.findViewById(tab).performClick();
		a.findViewById(tab).performClick();
		AdapterView<?> recs = a.findViewById(list);
		// Both a non-empty list and a visible list are required, because the list can fill while
		// its tab is still hidden.
		assertTrue(Phone.waitUntil(() -> recs.getCount() > 0 && recs.isShown(), 10000));
		Phone.waitUntil(() -> false, 500); // both answers are in
		// Counts distinct primaryid values against the row count. If both answers were appended, 4
		// rows would hold only 2 distinct ids and the test would fail.
		assertEquals(recs.getCount(), IntStream.range(0, recs.getCount()).mapToObj(i -> ((Map<?, ?>) recs.getItemAtPosition(i)).get("primaryid")).distinct().count());
		return recs;
	}

	@Before
	public void bases() {
		// Runs before every test, and splashOnDownServer calls Phone.server and startApp again
		// after it.
		Phone.startApp();
	}

	@Test
	public void movieShowsInfoPlaysWritesHistoryCollectsAndReloadsOnRecommendation() {
		VideoMovieFinalActivity a = open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videomovie_name).equals("战狼行动"), 10000));
		assertEquals("吴京,余男", text(a, R.id.videomovie_actor));
		assertEquals("吴京", text(a, R.id.videomovie_director));
		// A movie always loads episode 1 of its id, so 1101 plays /media/vod/1101/1.mp4.
		assertTrue(((VideoView) a.findViewById(R.id.videomovie_surface_view)).getVideoURI().toString().endsWith("/media/vod/1101/1.mp4"));
		assertFalse(shown(a, R.id.videomovie_tishilogin_layout));
		VideoView player = a.findViewById(R.id.videomovie_surface_view);
		assertTrue(Phone.waitUntil(player::isPlaying, 10000));
		// Passing the player's full duration makes playback reach its end, which is what raises
		// the toast.
		assertEquals("播放完成", Phone.toastAfter(() -> Phone.passTime(player.getDuration()))); // played to its end

		DBAdapter db = new DBAdapter(a);
		db.open();
		// Each screen writes its own History type: 1003 here, 1002 from the series screen and 1001
		// from the variety screen.
		assertEquals("1003", db.queryOneData("1101", "History")[0].type);

		a.findViewById(R.id.videomovie_shoucang_normal).performClick();
		assertEquals("已收藏", text(a, R.id.videomovie_shoucang_normal));
		assertEquals("战狼行动", db.queryOneData("1101", "Collection")[0].title);
		a.findViewById(R.id.videomovie_shoucang_normal).performClick();
		assertEquals("收藏", text(a, R.id.videomovie_shoucang_normal));
		// The second click removes the row, so queryOneData returns null rather than an empty
		// array.
		assertNull(db.queryOneData("1101", "Collection"));

		// Tapping a recommendation reloads this same activity with the new id. No new screen is
		// started, so the same view ids are read again.
		AdapterView<?> recs = recommendations(a, R.id.videomovie_tuijian_btn, R.id.videomovie_tuijian_listview);
		assertEquals("急速追击", ((java.util.Map<?, ?>) recs.getItemAtPosition(0)).get("name"));
		tap(recs, 0);
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videomovie_name).equals("急速追击"), 10000));
		assertTrue(((VideoView) a.findViewById(R.id.videomovie_surface_view)).getVideoURI().toString().endsWith("/media/vod/1102/1.mp4"));
	}

	@Test
	public void movieNeedingActivationShowsActivationPanel() {
		VideoMovieFinalActivity a = open(VideoMovieFinalActivity.class, "1203", "大笑江湖", "0");
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.videomovie_tishijihuo_layout), 10000));
		// The player must get no URI at all when the activation panel is shown.
		assertFalse(((VideoView) a.findViewById(R.id.videomovie_surface_view)).hasVideoURI());
		a.findViewById(R.id.videomovie_tishijihuo_btn).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// is checked exactly once.
		assertEquals(ActiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void movieWithServerDownOffersRetryAndNoRecommendations() {
		splashOnDownServer();
		VideoMovieFinalActivity a = open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		// With the backend stopped, the detail request fails, and the refresh label must appear in
		// place of the info.
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.movie_final_video_refresh), 10000));
		assertEquals("加载失败，点击刷新", text(a, R.id.movie_final_video_refresh));
		a.findViewById(R.id.videomovie_tuijian_btn).performClick();
		// Recommendations fail the same way, and the empty-state view must show instead of a list.
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.videomovie_noTuijian), 10000));
	}

	@Test
	public void tvSeriesPagesEpisodesPlaysTheChosenOneAndReloadsOnRecommendation() {
		VideoTVFinalActivity a = open(VideoTVFinalActivity.class, "2201", "甄嬛传", "1");
		// The sequence label reads episode/total. Waiting for "1/76" means the detail answer has
		// arrived and episode 1 is loaded.
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_sequence).equals("1/76"), 10000));
		assertEquals("甄嬛传", text(a, R.id.videotv_name));
		assertEquals("1002", new DBAdapter(a) {{ open(); }}.queryOneData("2201", "History")[0].type);
		a.findViewById(R.id.videotv_jishu_btn).performClick();
		AdapterView<?> pages = a.findViewById(R.id.videotv_final_xuanji_gridview1), episodes = a.findViewById(R.id.videotv_final_xuanji_gridview2);
		// Episodes are paged 60 at a time, so 76 episodes make the pages "1 - 60" and "61 - 76".
		assertEquals(2, pages.getCount());
		assertEquals("61 - 76", pages.getItemAtPosition(1));
		assertEquals(60, episodes.getCount());
		tap(pages, 1);
		// The last page holds 76 - 60 = 16 episodes.
		assertEquals(16, episodes.getCount());
		// Position 1 on the second page is episode 60 + 1 + 1 = 62.
		tap(episodes, 1);
		assertEquals("正在为您加载第62集", Phone.toast());
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_sequence).equals("62/76"), 10000));
		assertTrue(((VideoView) a.findViewById(R.id.videotv_surface_view)).getVideoURI().toString().endsWith("/media/vod/2201/62.mp4"));
		// After the reload the grid is back on page 1, so position 20 is episode 21, not 81.
		a.findViewById(R.id.videotv_jishu_btn).performClick(); // the reload shows the first page again
		assertEquals("1", episodes.getItemAtPosition(0));
		tap(episodes, 20);
		assertEquals("正在为您加载第21集", Phone.toast());
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_sequence).equals("21/76"), 10000));

		AdapterView<?> recs = recommendations(a, R.id.videotv_tuijian_btn, R.id.videotv_tuijian_listview);
		// The first row is the tapped series and the other three come after it.
		assertEquals(4, recs.getCount()); // 琅琊榜, then the other series
		tap(recs, 0);
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_name).equals("琅琊榜"), 10000));
		// The recommended series opens at its own episode 1 out of its own total.
		assertEquals("1/54", text(a, R.id.videotv_sequence));
	}

	@Test
	public void varietyNeedingLoginShowsLoginPanelAndRefusesUnreleasedEpisode() {
		VideoVarietyFinalActivity a = open(VideoVarietyFinalActivity.class, "3202", "中国好声音", "1");
		// History is written even though login is still missing.
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.videovariety_tishilogin_layout), 10000));
		assertEquals("1001", new DBAdapter(a) {{ open(); }}.queryOneData("3202", "History")[0].type);
		a.findViewById(R.id.videovariety_tishilogin_btn).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The FinalCl extra is set to true on the login intent; false is only the default used for
		// reading it.
		assertTrue(login.getBooleanExtra("FinalCl", false));
		a.findViewById(R.id.videovariety_jishu_btn).performClick();
		AdapterView<?> episodes = a.findViewById(R.id.videovariety_final_xuanji_gridview2);
		// Fifteen cells are listed, including episodes that are not out yet.
		assertEquals(15, episodes.getCount());
		// Position 9 is episode 10, which is not out, so only a toast follows and nothing plays.
		tap(episodes, 9);
		assertEquals("该集未更新", Phone.toast());
	}

	@Test
	public void lastWholePageListsItsEpisodesAndAReloadStartsOnTheFirstPage() {
		VideoTVFinalActivity tv = open(VideoTVFinalActivity.class, "2103", "大城小事", "1");
		// 120 episodes fill exactly two pages of 60.
		assertTrue(Phone.waitUntil(() -> text(tv, R.id.videotv_sequence).equals("1/120"), 10000));
		tv.findViewById(R.id.videotv_jishu_btn).performClick();
		tap(tv.findViewById(R.id.videotv_final_xuanji_gridview1), 1);
		AdapterView<?> tvEpisodes = tv.findViewById(R.id.videotv_final_xuanji_gridview2);
		assertEquals(60, tvEpisodes.getCount());
		// The last cell of the full last page is episode 60 + 59 + 1 = 120.
		assertEquals("120", tvEpisodes.getItemAtPosition(59));

		VideoVarietyFinalActivity a = open(VideoVarietyFinalActivity.class, "3102", "爸爸去哪儿", "1"); // 120 shows, 70 out
		VideoView player = a.findViewById(R.id.videovariety_surface_view);
		assertTrue(Phone.waitUntil(player::hasVideoURI, 10000));
		a.findViewById(R.id.videovariety_jishu_btn).performClick();
		AdapterView<?> groups = a.findViewById(R.id.videovariety_final_xuanji_gridview1), episodes = a.findViewById(R.id.videovariety_final_xuanji_gridview2);
		// The second group covers 61–120, and all 60 of them are listed, not only the 70 - 60 = 10
		// that are out.
		tap(groups, 1);
		assertEquals(60, episodes.getCount());
		// Position 15 of the second group is episode 76. Since only 70 are out, its cell is drawn
		// in white.
		assertEquals(Color.WHITE, ((TextView) episodes.getAdapter().getView(15, null, episodes).findViewById(R.id.video_tv_grid_item2)).getCurrentTextColor()); // 76: not out, so drawn so
		// Position 5 is episode 66, which is at most 70, so it loads.
		tap(episodes, 5);
		assertEquals("正在为您加载第66集", Phone.toast());
		assertTrue(Phone.waitUntil(() -> player.getVideoURI().toString().endsWith("/media/vod/3102/66.mp4"), 10000));
		a.findViewById(R.id.videovariety_jishu_btn).performClick(); // the reload shows the first group again
		assertEquals("1", episodes.getItemAtPosition(0));
		tap(episodes, 20);
		assertEquals("正在为您加载第21集", Phone.toast());
		assertTrue(Phone.waitUntil(() -> player.getVideoURI().toString().endsWith("/media/vod/3102/21.mp4"), 10000));
		// The returned list is not used further; the call's own checks on visibility and repeated
		// ids are enough.
		recommendations(a, R.id.videovariety_tuijian_btn, R.id.videovariety_tuijian_listview);
	}

	/** Opens a detail screen as a two-screen push does: by code, at an episode and a point in seconds. */
	static <T extends Activity> ActivityController<T> pushed(Class<T> screen, String code, String sequence) {
		// Playback starts at 60 seconds. The seriesflag is chosen from the screen class, as open's
		// callers do by hand.
		Intent i = Phone.intent(screen, "code", code, "playTime", "60", "img", "", "title", "推送", "seriesflag", screen == VideoMovieFinalActivity.class ? "0" : "1", "sequence", sequence);
		return Robolectric.buildActivity(screen, i).setup();
	}

	@Test
	public void pushedVideoStartsAtItsPointAndTheNextOneAtTheBeginning() {
		// Slots per row: screen class, push code, player id, episode tab, episode grid, and the
		// path the fifth episode must load.
		Object[][] series = { { VideoTVFinalActivity.class, "T2101", R.id.videotv_surface_view, R.id.videotv_jishu_btn, R.id.videotv_final_xuanji_gridview2, "/2101/5.mp4" },
				{ VideoVarietyFinalActivity.class, "S3101", R.id.videovariety_surface_view, R.id.videovariety_jishu_btn, R.id.videovariety_final_xuanji_gridview2, "/3101/5.mp4" } };
		for (Object[] c : series) {
			@SuppressWarnings("unchecked")
			Activity a = pushed((Class<Activity>) c[0], (String) c[1], "3").get();
			VideoView player = a.findViewById((Integer) c[2]);
			// 60000 ms is the pushed playTime of 60 seconds.
			assertTrue(Phone.waitUntil(() -> player.getCurrentPosition() >= 60000, 10000));
			a.findViewById((Integer) c[3]).performClick();
			// Position 4 is episode 5.
			tap(a.findViewById((Integer) c[4]), 4);
			assertEquals("正在为您加载第5集", Phone.toast());
			assertTrue(Phone.waitUntil(() -> player.getVideoURI().toString().endsWith((String) c[5]), 10000));
			// The new episode must start below 60 s, so the pushed start point applies only to the
			// pushed video.
			assertTrue(player.getCurrentPosition() < 60000);
		}
		// The movie is pushed at sequence 1, and a recommendation then reloads it with 1102.
		VideoMovieFinalActivity m = pushed(VideoMovieFinalActivity.class, "V1101", "1").get();
		VideoView film = m.findViewById(R.id.videomovie_surface_view);
		assertTrue(Phone.waitUntil(() -> film.getCurrentPosition() >= 60000, 10000));
		m.findViewById(R.id.videomovie_tuijian_btn).performClick();
		AdapterView<?> recs = m.findViewById(R.id.videomovie_tuijian_listview);
		assertTrue(Phone.waitUntil(() -> recs.getCount() > 0 && recs.isShown(), 10000));
		tap(recs, 0);
		assertTrue(Phone.waitUntil(() -> film.getVideoURI().toString().endsWith("/media/vod/1102/1.mp4"), 10000));
		// After the reload with 1102, the player must start below 60 s, not reuse the pushed start
		// point.
		assertTrue(film.getCurrentPosition() < 60000);
	}

	@Test
	public void backFromTheBackgroundTheNextVideoStartsAtItsBeginningAndClosedScreensStopTicking() {
		// screen, id, player, tab and list of the next video, its cell, its file
		Object[][] screens = { { VideoMovieFinalActivity.class, "1101", R.id.videomovie_surface_view, R.id.videomovie_tuijian_btn, R.id.videomovie_tuijian_listview, 0, "/1102/1.mp4" },
				{ VideoTVFinalActivity.class, "2201", R.id.videotv_surface_view, R.id.videotv_jishu_btn, R.id.videotv_final_xuanji_gridview2, 1, "/2201/2.mp4" },
				{ VideoVarietyFinalActivity.class, "3101", R.id.videovariety_surface_view, R.id.videovariety_jishu_btn, R.id.videovariety_final_xuanji_gridview2, 1, "/3101/2.mp4" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) s[0];
			// The intent matches what open builds, but the controller is kept so the test can
			// drive the screen's lifecycle later.
			ActivityController<Activity> c = Robolectric.buildActivity(type, Phone.intent(type, "id", (String) s[1], "img", "", "title", "片", "seriesflag", s[0] == VideoMovieFinalActivity.class ? "0" : "1")).setup();
			VideoView player = c.get().findViewById((Integer) s[2]);
			assertTrue(Phone.waitUntil(player::isPlaying, 10000));
			// Plays for 65 s, which later tells a carried-over point apart from a fresh start.
			Phone.passTime(65_000);
			c.pause().stop(); // the user leaves for another app and comes back: the page reloads the same video
			c.restart().resume();
			Phone.waitUntil(() -> false, 500);
			c.get().findViewById((Integer) s[3]).performClick();
			AdapterView<?> next = c.get().findViewById((Integer) s[4]);
			assertTrue(Phone.waitUntil(() -> next.getCount() > 0 && next.isShown(), 10000));
			tap(next, (Integer) s[5]);
			assertTrue(Phone.waitUntil(() -> player.getVideoURI().toString().endsWith((String) s[6]), 10000));
			// A position under 65 s shows that the resume point of the reloaded video was not
			// given to the next one.
			assertTrue(player.getCurrentPosition() < 65_000);
			c.pause().stop().destroy(); // closed
		}
		Phone.passTime(5000);
		// Once every screen is destroyed, the main looper's next task time is read.
		long due = shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime().toMillis(); // nothing ticks on
		// Passes when nothing is queued (0) or the next task is more than 60 s away. A periodic
		// tick left behind by a closed screen would fail this.
		assertTrue(due == 0 || due > android.os.SystemClock.uptimeMillis() + 60_000);
	}
}
