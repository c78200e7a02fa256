package com.lorberex.beautifultv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.tap;
import static phone.Phone.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.ladybug.R;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import phone.Phone;

/** Job 3 of issue 13: the movie, TV-series and variety detail screens (jobs.md C9–C11, C13). */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

	/** Bases on a server that is then shut down: every later request fails. */
	static void splashOnDownServer() {
		Phone.server();
		BackendServer gone = new BackendServer(0);
		gone.start();
		Phone.startApp(gone.base());
		gone.stop();
	}

	/** Opens a detail screen with the extras a search result puts. */
	static <T extends Activity> T open(Class<T> screen, String id, String title, String seriesflag) {
		Intent i = Phone.intent(screen, "id", id, "img", "http://img/" + id + ".png", "title", title, "seriesflag", seriesflag);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	@Before
	public void bases() {
		Phone.startApp();
	}

	@Test
	public void movieShowsInfoPlaysWritesHistoryCollectsAndReloadsOnRecommendation() {
		VideoMovieFinalActivity a = open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videomovie_name).equals("战狼行动"), 10000));
		assertEquals("吴京,余男", text(a, R.id.videomovie_actor));
		assertEquals("吴京", text(a, R.id.videomovie_director));
		assertTrue(((VideoView) a.findViewById(R.id.videomovie_surface_view)).getVideoURI().toString().endsWith("/media/vod/1101/1.mp4"));
		assertFalse(shown(a, R.id.videomovie_tishilogin_layout));
		VideoView player = a.findViewById(R.id.videomovie_surface_view);
		assertTrue(Phone.waitUntil(player::isPlaying, 10000));
		assertEquals("播放完成", Phone.toastAfter(() -> Phone.passTime(player.getDuration()))); // played to its end

		DBAdapter db = new DBAdapter(a);
		db.open();
		assertEquals("1003", db.queryOneData("1101", "History")[0].type);

		a.findViewById(R.id.videomovie_shoucang_normal).performClick();
		assertEquals("已收藏", text(a, R.id.videomovie_shoucang_normal));
		assertEquals("战狼行动", db.queryOneData("1101", "Collection")[0].title);
		a.findViewById(R.id.videomovie_shoucang_normal).performClick();
		assertEquals("收藏", text(a, R.id.videomovie_shoucang_normal));
		assertNull(db.queryOneData("1101", "Collection"));

		a.findViewById(R.id.videomovie_tuijian_btn).performClick();
		AdapterView<?> recs = a.findViewById(R.id.videomovie_tuijian_listview);
		assertTrue(Phone.waitUntil(() -> recs.getCount() > 0 && recs.isShown(), 10000));
		assertEquals("急速追击", ((java.util.Map<?, ?>) recs.getItemAtPosition(0)).get("name"));
		tap(recs, 0);
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videomovie_name).equals("急速追击"), 10000));
		assertTrue(((VideoView) a.findViewById(R.id.videomovie_surface_view)).getVideoURI().toString().endsWith("/media/vod/1102/1.mp4"));
	}

	@Test
	public void movieNeedingActivationShowsActivationPanel() {
		VideoMovieFinalActivity a = open(VideoMovieFinalActivity.class, "1203", "大笑江湖", "0");
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.videomovie_tishijihuo_layout), 10000));
		assertFalse(((VideoView) a.findViewById(R.id.videomovie_surface_view)).hasVideoURI());
		a.findViewById(R.id.videomovie_tishijihuo_btn).performClick();
		assertEquals(ActiveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void movieWithServerDownOffersRetryAndNoRecommendations() {
		splashOnDownServer();
		VideoMovieFinalActivity a = open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.movie_final_video_refresh), 10000));
		assertEquals("加载失败，点击刷新", text(a, R.id.movie_final_video_refresh));
		a.findViewById(R.id.videomovie_tuijian_btn).performClick();
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.videomovie_noTuijian), 10000));
	}

	@Test
	public void tvSeriesPagesEpisodesPlaysTheChosenOneAndReloadsOnRecommendation() {
		VideoTVFinalActivity a = open(VideoTVFinalActivity.class, "2201", "甄嬛传", "1");
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_sequence).equals("1/76"), 10000));
		assertEquals("甄嬛传", text(a, R.id.videotv_name));
		assertEquals("1002", new DBAdapter(a) {{ open(); }}.queryOneData("2201", "History")[0].type);
		a.findViewById(R.id.videotv_jishu_btn).performClick();
		AdapterView<?> pages = a.findViewById(R.id.videotv_final_xuanji_gridview1), episodes = a.findViewById(R.id.videotv_final_xuanji_gridview2);
		assertEquals(2, pages.getCount());
		assertEquals("61 - 76", pages.getItemAtPosition(1));
		assertEquals(60, episodes.getCount());
		tap(pages, 1);
		assertEquals(16, episodes.getCount());
		tap(episodes, 1);
		assertEquals("正在为您加载第62集", Phone.toast());
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_sequence).equals("62/76"), 10000));
		assertTrue(((VideoView) a.findViewById(R.id.videotv_surface_view)).getVideoURI().toString().endsWith("/media/vod/2201/62.mp4"));

		a.findViewById(R.id.videotv_tuijian_btn).performClick();
		AdapterView<?> recs = a.findViewById(R.id.videotv_tuijian_listview);
		assertTrue(Phone.waitUntil(() -> recs.getCount() >= 4, 10000));
		Phone.waitUntil(() -> recs.getCount() > 4, 500);
		assertEquals(4, recs.getCount()); // 琅琊榜, then the other series
		tap(recs, 0);
		assertTrue(Phone.waitUntil(() -> text(a, R.id.videotv_name).equals("琅琊榜"), 10000));
		assertEquals("1/54", text(a, R.id.videotv_sequence));
	}

	@Test
	public void varietyNeedingLoginShowsLoginPanelAndRefusesUnreleasedEpisode() {
		VideoVarietyFinalActivity a = open(VideoVarietyFinalActivity.class, "3202", "中国好声音", "1");
		assertTrue(Phone.waitUntil(() -> shown(a, R.id.videovariety_tishilogin_layout), 10000));
		assertEquals("1001", new DBAdapter(a) {{ open(); }}.queryOneData("3202", "History")[0].type);
		a.findViewById(R.id.videovariety_tishilogin_btn).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("FinalCl", false));
		a.findViewById(R.id.videovariety_jishu_btn).performClick();
		AdapterView<?> episodes = a.findViewById(R.id.videovariety_final_xuanji_gridview2);
		assertEquals(15, episodes.getCount());
		tap(episodes, 9);
		assertEquals("该集未更新", Phone.toast());
	}
}
