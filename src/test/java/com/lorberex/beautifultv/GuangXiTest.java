/*
 * Exercises the Guangxi hubs and section screens against the test server whose base Phone.server()
 * reports. Each test opens a screen with id, path and title extras, waits until count() shows its
 * adapter filled, then clicks tiles, rows or headers, or sends remote keys, and checks the intent
 * that next() captured. news() builds the page URL the screens are expected to pass on. Several
 * tests run the same steps over tables of screen class, list view id, section id and row count. A
 * controller is used where the test needs lifecycle calls, and Phone.open is used elsewhere.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.DOWN;
import static com.lorberex.beautifultv.MainShellTest.inner;
import static com.lorberex.beautifultv.MainShellTest.next;
import static com.lorberex.beautifultv.MainShellTest.pull;
import static com.lorberex.beautifultv.MainShellTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.intent;
import static phone.Phone.tap;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import phone.Phone;

/** Guangxi sections: the two hubs, their sub-screens and the screens nothing links to, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GuangXiTest {
	private Application app;
	/**
	 * Read once per test so that every expected URL is built on the base the running server
	 * reports.
	 */
	private String base;

	@Before
	public void setUp() {
		Phone.startApp();
		app = RuntimeEnvironment.getApplication();
		base = Phone.server().base();
	}

	private String news(String id) {
		// E.g. news("6601") gives base + "/newscms/news/6601.html", the url extra WebViewActivity
		// receives for that row.
		return base + "/newscms/news/" + id + ".html";
	}

	private static int count(AdapterView<?> v) {
		// A missing adapter counts as 0, so waits can poll before the screen has set one.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static void tile(GridView grid, int i) {
		// Works on the laid-out child, so the grid must already show at least i + 1 tiles; the
		// tests therefore wait on count() first.
		grid.getChildAt(i).findViewById(R.id.item_activity_guangxi_news_icon).performClick();
	}

	/** The remote's OK on a list: it opens the row the list has selected. */
	private static void ok(ListView list) {
		// Focus first, so the DPAD_CENTER events go through the list's own key handling and act on
		// its selected row.
		list.requestFocus();
		// A down then an up event make one full press of the OK key.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	/** The title the channel's first page shows on its ad pager (null while it shows none). */
	private static String ad(Activity a) {
		// The pager is missing once its page is torn down, and both null checks let ad() return
		// null instead of throwing.
		View pager = a.findViewById(R.id.channel_first_viewpager);
		TextView title = pager == null ? null : pager.findViewById(R.id.auto_scroll_title);
		return title == null ? null : title.getText().toString();
	}

	@Test
	public void hubsShowCarouselAndTilesOpenTheirScreens() {
		Activity hub = Phone.open(new Intent(app, GuangXiNewsActivity.class));
		GridView grid = hub.findViewById(R.id.activity_guangxi_news_gridview);
		// Nine tiles and a known carousel title mean both the tile request and the ad request have
		// been answered.
		assertTrue(Phone.waitUntil(() -> count(grid) == 9 && Phone.texts(hub).contains("南宁地铁新线试运行"), 10000));
		assertEquals("广西新闻综合频道", Phone.text(hub, R.id.activity_main_name));
		// tiles in the server's order: 74, 222206, 222207, 222208, 222209, 75, 76, 77, 80
		Object[][] tiles = { { 0, GuangXiNewsReportActivity.class, "新闻抢鲜报" }, { 1, GuangXiNewsReportActivity.class, "新闻有料到" },
				{ 2, GuangXiChannelMovieActivity.class, "老友一家亲" }, { 3, GuangXiNewsReportActivity.class, "爱hi跑" },
				{ 4, GuangXiNewsReportActivity.class, "自拍女王" }, { 7, GuangXiNewsBlackOutActivity.class, null },
				{ 8, GuangXiNewsGiftActivity.class, null } };
		// Tiles 5 and 6 are left out of the table because they open no titled screen: tile 5 opens
		// a web page and tile 6 only toasts.
		for (Object[] t : tiles) {
			tile(grid, (Integer) t[0]);
			assertEquals(t[2], next(hub, (Class<?>) t[1]).getStringExtra("title"));
		}
		tile(grid, 5);
		assertEquals("http://wap.sample-tv.example/gxactivity/shakeStart_start.do", next(hub, WebViewActivity.class).getStringExtra("url"));
		tile(grid, 6);
		assertEquals("功能暂未开放，敬请期待！（1002）", Phone.toast());
		hub.findViewById(R.id.activity_main_search).performClick();
		next(hub, SearchActivity.class);
		hub.findViewById(R.id.activity_main_upload).performClick();
		assertEquals("main", next(hub, UploadActivity.class).getStringExtra("from"));
		// scan → a code read while logged out asks to log in, logged in it opens the IPTV binding
		hub.findViewById(R.id.activity_main_sweep).performClick();
		Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The same scan intent is answered twice: while logged out the code leads to
		// LoginActivity, and after logging in it leads to UnbindingIPTVActivity.
		shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "07710001"));
		Phone.logIn(next(hub, LoginActivity.class), Phone.newUser());
		shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "07710001"));
		next(hub, UnbindingIPTVActivity.class);

		Activity films = Phone.open(new Intent(app, GuangXiMoviesActivity.class));
		GridView filmGrid = films.findViewById(R.id.activity_guangxi_movie_gridview);
		// Three tiles plus a known title show the film hub has loaded.
		assertTrue(Phone.waitUntil(() -> count(filmGrid) == 3 && Phone.texts(films).contains("北京遇上西雅图"), 10000));
		assertTrue(Phone.texts(films).contains("广西影视频道"));
		tile(filmGrid, 1);
		assertEquals("看电影", next(films, GuangXiChannelMovieActivity.class).getStringExtra("title"));
		tile(filmGrid, 2);
		// Tile 2 passes section 222211, the id that moviesChildGridOpensPages opens directly.
		assertEquals("222211", next(films, GuangXiMoviesChildActivity.class).getStringExtra("id"));
	}

	@Test
	public void channelMovieShowsAdPageThenGridPagesOpenWebPages() {
		Activity a = Phone.open(intent(GuangXiChannelMovieActivity.class, "id", "222207", "path", "gx_laoyou", "title", "老友一家亲"));
		RadioGroup tabs = a.findViewById(R.id.activity_guangxi_channel_tab_radiogroup);
		// Two tabs plus the first tab's ad title mean both the tab list and the ad page have
		// loaded.
		assertTrue(Phone.waitUntil(() -> tabs.getChildCount() == 2 && Phone.texts(a).contains("琅琊榜"), 10000));
		assertTrue(Phone.texts(a).contains("老友一家亲第一集花絮"));
		tabs.getChildAt(1).performClick();
		// The second tab shows a grid wrapped in a pull-to-refresh view, so inner() digs it out.
		GridView grid = inner(a.findViewById(R.id.channel_other_gridview));
		assertTrue(Phone.waitUntil(() -> count(grid) == 2, 10000));
		tap(grid, 0);
		Intent web = next(a, WebViewActivity.class);
		assertEquals(news("6601"), web.getStringExtra("url"));
		assertEquals("老友一家亲第一集花絮", web.getStringExtra("title"));
		// The page, title and image all come from the row for news 6601, so one tap must carry all
		// three extras.
		assertEquals(base + "/img/news/6601.png", web.getStringExtra("imageUrl"));
		a.findViewById(R.id.activity_guangxi_channel_title_mycenter).performClick();
		next(a, MyCenterActivity.class);
	}

	@Test
	public void channelFirstPageLoadsItsAdAgainAfterFarTabs() {
		ActivityController<GuangXiChannelMovieActivity> c = Robolectric.buildActivity(GuangXiChannelMovieActivity.class,
				intent(GuangXiChannelMovieActivity.class, "id", "222210", "path", "gx_movie", "title", "看电影")).setup();
		Activity a = c.get();
		RadioGroup tabs = a.findViewById(R.id.activity_guangxi_channel_tab_radiogroup);
		// Waits for all four tabs and for the first page's ad title before switching.
		assertTrue(Phone.waitUntil(() -> tabs.getChildCount() == 4 && "战狼行动".equals(ad(a)), 10000));
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(3).performClick(); // three pages away: the first page is let go
		// The first page's ad pager is gone while the far tab is shown.
		assertNull(ad(a));
		tabs.getChildAt(0).performClick(); // and made again: it asks for its ads
		assertTrue(Phone.waitUntil(() -> "战狼行动".equals(ad(a)), 10000));
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(3).performClick();
		tabs.getChildAt(0).performClick();
		// Destroyed while the re-made first page's ad request may still be pending; the 1000 ms
		// wait lets any late answer arrive at the dead activity, and the test passes if nothing
		// throws.
		c.pause().stop().destroy(); // left before they come
		Phone.waitUntil(() -> false, 1000);
	}

	@Test
	public void reportHeaderAdOpensByActionTypeAndRowsOpenPages() {
		// the report screens as the hub's tiles and the ad fixedurl open them; each header ad has another actionType
		Object[][] cases = { { "74", "gx_report", "南宁地铁新线试运行", WebViewActivity.class }, { "222206", "gx_youliao", "囧途", VideoMovieFinalActivity.class },
				{ "222208", "gx_aihi", "小别离", VideoTVFinalActivity.class }, { "222209", "gx_zipai", "爸爸去哪儿", VideoVarietyFinalActivity.class },
				{ "74", "FirstNews", "广西新闻直播", LiveFinalActivity.class } };
		// Each case is section id, path, expected header ad title and the screen that ad's
		// actionType must open.
		for (Object[] c : cases) {
			Activity a = Phone.open(intent(GuangXiNewsReportActivity.class, "id", (String) c[0], "path", (String) c[1], "title", "报"));
			TextView adTitle = a.findViewById(R.id.other_activity_viewpager_title);
			ListView list = inner(a.findViewById(R.id.activity_guangxi_news_report_gridview));
			// Both the header ad title and four adapter entries must be present before the header
			// is clicked.
			assertTrue(Phone.waitUntil(() -> c[2].equals(adTitle.getText().toString()) && count(list) == 4, 10000));
			a.findViewById(R.id.list_header_image).performClick();
			Intent i = next(a, (Class<?>) c[3]);
			// Only the web case goes on to check rows and the OK key.
			if (c[3] == WebViewActivity.class) {
				assertEquals(news("6001"), i.getStringExtra("url"));
				// The row at position 2 links to the same news 6001 page as the header ad, with
				// its own title.
				tap(list, 2);
				Intent row = next(a, WebViewActivity.class);
				assertEquals(news("6001"), row.getStringExtra("url"));
				assertEquals("南宁地铁新线试运行", row.getStringExtra("title"));
				ok(list); // the remote selects the first row, not the header
				assertEquals(news("6001"), next(a, WebViewActivity.class).getStringExtra("url"));
			}
		}
	}

	@Test
	public void headersWithoutAnAdOpenNothing() {
		// "none" has no ads; "gx_food" has none in its first slot (the header's), one in its second
		Object[][] screens = { { GuangXiNewsReportActivity.class, R.id.activity_guangxi_news_report_gridview, "222206" },
				{ GuangXiNewsGuideActivity.class, R.id.activity_guangxi_news_guide_listview, "74" },
				{ GuangXiNewsShopActivity.class, R.id.activity_guangxi_news_shop_gridview, "74" },
				{ GuangXiNewsActivityActivity.class, R.id.activity_guangxi_activity_list_view, "74" } };
		for (Object[] s : screens) {
			// "none" has no ads at all, and "gx_food" has none in the header's slot, so both must
			// leave the header without a target.
			for (String path : new String[] { "none", "gx_food" }) {
				Activity a = Phone.open(intent((Class<?>) s[0], "id", (String) s[2], "path", path, "title", "报"));
				ListView list = inner(a.findViewById((Integer) s[1]));
				assertTrue(Phone.waitUntil(() -> count(list) == 4, 10000));
				// Just lets 500 ms pass so the ad reply is handled; otherwise an empty
				// started-activity list could only mean the ad had not yet arrived.
				Phone.waitUntil(() -> false, 500); // the ad answer too
				a.findViewById(R.id.list_header_image).performClick();
				Phone.waitUntil(() -> false, 100);
				// The path is the failure message, showing which of the two cases opened
				// something.
				assertNull(path, shadowOf(a).getNextStartedActivity());
			}
		}
	}

	@Test
	public void blackOutListsTipOffsUploadsWithItsLabelAndCalls() {
		Activity a = Phone.open(intent(GuangXiNewsBlackOutActivity.class, "id", "77", "path", "gx_baoliao"));
		ListView list = inner(a.findViewById(R.id.activity_guangxi_news_black_out_list_view));
		// Three rows, which is also the count newsListsKeepTheirRowsOnAPullUpAndEndEveryPullDown
		// expects for section 77.
		assertTrue(Phone.waitUntil(() -> count(list) == 3, 10000));
		tap(list, 1);
		assertEquals(news("6401"), next(a, WebViewActivity.class).getStringExtra("url"));
		a.findViewById(R.id.activity_guangxi_news_black_out_want).performClick();
		// Opens the captured upload intent, so the label check runs inside the upload screen's own
		// dialog.
		Phone.open(next(a, UploadActivity.class));
		EditText type = ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_type);
		// The upload type field arrives pre-filled with this screen's label and a trailing comma.
		assertEquals("新闻爆料,", type.getText().toString());
		a.findViewById(R.id.activity_guangxi_news_black_out_call).performClick();
		// A call intent has no activity class to match, so the next started intent of any kind is
		// taken.
		Intent call = Phone.next(a, 10000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-5550123", call.getDataString());
	}

	@Test
	public void moviesChildGridOpensPages() {
		Activity a = Phone.open(intent(GuangXiMoviesChildActivity.class, "id", "222211", "path", "gx_local", "title", "本地演绎"));
		GridView grid = inner(a.findViewById(R.id.activity_guangxi_movie_child_gridview));
		assertTrue(Phone.waitUntil(() -> count(grid) == 2, 10000));
		assertTrue(Phone.texts(a).contains("本地演绎"));
		tap(grid, 1);
		assertEquals(news("6502"), next(a, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void shakeVibratesAndAnimatesOnlyOnAStrongReading() throws Exception {
		// The shadow lets the test register a sensor and push readings straight to the screen's
		// listeners.
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer); // the phone's accelerometer
		Activity a = Phone.open(new Intent(app, GuangXiNewsShakeActivity.class));
		ImageView anim = a.findViewById(R.id.activity_guangxi_news_shake_anim);
		// Gravity alone on z is a resting phone, so no animation may start.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		assertNull(anim.getAnimation());
		// Adding 25 on x makes a strong reading, which must vibrate for 500 ms and set an
		// animation on the image.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25f, 0, 9.8f }).build());
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(anim.getAnimation() != null);
		// After 1600 ms the background frame animation must be running.
		Phone.passTime(1600);
		assertTrue(((android.graphics.drawable.AnimationDrawable) anim.getBackground()).isRunning());
	}

	@Test
	public void screensNothingLinksToShowTheirServerRows() {
		Class<?>[] screens = { GuangXiNewsEatActivity.class, GuangXiNewsGuideActivity.class, GuangXiNewsShopActivity.class,
				GuangXiNewsActivityActivity.class };
		int[] lists = { R.id.activity_guangxi_news_eat_gridview, R.id.activity_guangxi_news_guide_listview, R.id.activity_guangxi_news_shop_gridview,
				R.id.activity_guangxi_activity_list_view };
		for (int k = 0; k < screens.length; k++) {
			// All four screens load section 74 on path gx_report, so each shows the same rows.
			Activity a = Phone.open(intent(screens[k], "id", "74", "path", "gx_report"));
			ListView list = inner(a.findViewById(lists[k]));
			assertTrue(screens[k].getSimpleName(), Phone.waitUntil(() -> count(list) == 4 && Phone.texts(a).contains("桂林山水迎客潮"), 10000));
			// The row at position 3 links to news 6002.
			tap(list, 3);
			assertEquals(news("6002"), next(a, WebViewActivity.class).getStringExtra("url"));
			if (k > 0) { // all but the eat screen have the section's ad as header
				ImageView header = a.findViewById(R.id.list_header_image);
				// A drawable on the header image is the sign that the section's ad has loaded and
				// a click has a target.
				assertTrue(screens[k].getSimpleName(), Phone.waitUntil(() -> header.getDrawable() != null, 10000));
				header.performClick();
				assertEquals(news("6001"), next(a, WebViewActivity.class).getStringExtra("url"));
				ok(list); // the remote selects the first row, not the header
				assertEquals(news("6001"), next(a, WebViewActivity.class).getStringExtra("url"));
			}
		}
	}

	@Test
	public void newsListsKeepTheirRowsOnAPullUpAndEndEveryPullDown() {
		// Saved so that each iteration can restore the working server after the previous one
		// pointed it at DOWN.
		String cms = MyApplication.getInstance().getNewsCms();
		// Each entry is screen class, list view id, section id and expected row count.
		Object[][] screens = { { GuangXiNewsEatActivity.class, R.id.activity_guangxi_news_eat_gridview, "74", 4 },
				{ GuangXiNewsGuideActivity.class, R.id.activity_guangxi_news_guide_listview, "74", 4 },
				{ GuangXiNewsShopActivity.class, R.id.activity_guangxi_news_shop_gridview, "74", 4 },
				{ GuangXiNewsActivityActivity.class, R.id.activity_guangxi_activity_list_view, "74", 4 },
				{ GuangXiNewsBlackOutActivity.class, R.id.activity_guangxi_news_black_out_list_view, "77", 3 },
				{ GuangXiNewsReportActivity.class, R.id.activity_guangxi_news_report_gridview, "74", 4 } };
		for (Object[] s : screens) {
			MyApplication.getInstance().setNewsCms(cms);
			Activity a = Phone.open(intent((Class<?>) s[0], "id", (String) s[2], "path", "gx_report", "title", "报"));
			View ptr = a.findViewById((Integer) s[1]);
			ListView list = inner(ptr);
			String name = ((Class<?>) s[0]).getSimpleName();
			assertTrue(name, Phone.waitUntil(() -> count(list) == (Integer) s[3], 10000));
			// Jumps to the last row, and the 300 ms wait lets the list settle, so the pull-up
			// happens at the end of the list.
			list.setSelection(list.getCount() - 1);
			Phone.waitUntil(() -> false, 300);
			pull(ptr, -300); // pull up at the end: page 2 is empty, so the rows stay
			assertTrue(name, Phone.waitUntil(() -> !Phone.texts(a).contains("加载更多"), 10000));
			// An empty page 2 must not change the row count.
			assertEquals(name, s[3], count(list));
			// Scrolls back to the top so that the positive pull counts as a pull-down refresh.
			list.scrollListBy(-1000);
			Phone.waitUntil(() -> false, 300);
			pull(ptr, 300); // pull down at the top: page 1 again, and a row tapped while it loads
			touch(list, list.getChildCount() - 1);
			// The list must end with the same count and with the refreshing text gone, even though
			// a row was touched during the reload.
			assertTrue(name, Phone.waitUntil(() -> count(list) == (Integer) s[3] && !Phone.texts(a).contains("正在刷新"), 10000));
			// From here the news server is unreachable, so the next refresh can only fail and must
			// still end its refreshing state.
			MyApplication.getInstance().setNewsCms(DOWN);
			pull(ptr, 300); // pull down with the server gone: the refresh ends
			assertTrue(name, Phone.waitUntil(() -> !Phone.texts(a).contains("正在刷新"), 10000));
		}
	}
}
