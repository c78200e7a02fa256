/*
 * Robolectric tests for MainActivity's shell. They cover the five bottom tabs and the logo's home
 * tab, the top bar's search, upload and scan buttons, the back-key exit dialog, teardown while tab
 * requests are still pending, and the events tab's web view. The static helpers here are used by
 * other test classes as well, as IptvBindingTest does with main and LivePlaybackTest with DOWN. A
 * change to their behaviour therefore reaches those tests too.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorberex.beautifultv.activity.*;
import com.lorberex.ladybug.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Phone;

/** Main shell (tabs, top bar, back key) and the events tab; also the helpers the tab tests share. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
	/** A base nothing answers on: the server seen as down. */
	static final String DOWN = "http://127.0.0.1:1";

	/** MainActivity as the splash opens it. */
	static MainActivity main() {
		// Puts a "bundle" extra that is explicitly null, then runs the activity up to resumed.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("bundle", (android.os.Bundle) null)).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Text id of row or cell i of a list or grid. */
	static String text(AdapterView<?> list, int i, int id) {
		// Building the view for index i with nothing to reuse works for rows that are not on
		// screen.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** The list or grid inside a pull-to-refresh view. */
	@SuppressWarnings("unchecked")
	static <T extends View> T inner(View ptr) {
		// A null view is passed through, so a caller can probe for a pull-to-refresh view that has
		// not been inflated yet.
		return ptr == null ? null : (T) ((PullToRefreshBase<?>) ptr).getRefreshableView();
	}

	/** The intent of the activity a started last; asserts its class. */
	static Intent next(Activity a, Class<?> type) {
		// Waits up to 10 s for the activity to start something, then checks the target class.
		Intent i = Phone.next(a, 10000);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A finger drag of dy pixels on the view, as the pull-to-refresh views read it. */
	static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// A downward pull starts near the top (y = 10) and an upward one lower down (y = 400), so
		// moderate drags stay on the view. For example, dy = 300 moves from 10 to 310, and dy =
		// −300 from 400 to 100.
		float y = dy > 0 ? 10 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** A finger's tap on the shown part of the k-th row or cell of a list or grid. */
	static void touch(AdapterView<?> list, int k) {
		View row = list.getChildAt(k);
		long t = SystemClock.uptimeMillis();
		// y is the midpoint between the row's top and whichever is lower on screen, the row's
		// bottom or the list's bottom. This keeps the tap on the visible part: a row from 900 to
		// 1100 in a 1000-high list is tapped at 950.
		float x = row.getLeft() + row.getWidth() / 2f, y = (row.getTop() + Math.min(row.getBottom(), list.getHeight())) / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up 50 ms apart with no move in between is read as a tap on that child.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Before
	public void start() {
		startApp();
	}

	private static int icon(MainActivity main, int id) {
		// getCreatedFromResId returns the resource the drawable was loaded from, so the test
		// compares icons by resource id.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchWithTitlesAndSelectedIcons() {
		MainActivity main = main();
		TextView title = main.findViewById(R.id.activity_title_name);
		int[][] tabs = { { R.id.activity_main_news_layout, R.id.activity_main_news_image, R.drawable.activity_main_news_selected },
				{ R.id.activity_main_live_layout, R.id.activity_main_live_image, R.drawable.activity_main_live_selected },
				{ R.id.activity_main_channel_layout, R.id.activity_main_channel_image, R.drawable.activity_main_channel_selected },
				{ R.id.activity_main_activity_layout, R.id.activity_main_activity_image, R.drawable.activity_main_activity_selected },
				{ R.id.activity_main_special_layout, R.id.activity_main_special_image, R.drawable.activity_main_special_selected } };
		String[] titles = { "新闻", "直播", "频道", "活动", "我的" };
		String[] shows = { "要闻", "央视", "电影", "", "观看历史" };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i][0]);
			String want = shows[i];
			// Waits up to 10 s for text from the tab's content before checking the title and
			// icons. The title is used as the assertion message.
			assertTrue(titles[i], waitUntil(() -> texts(main).contains(want), 10000));
			assertEquals(titles[i], title.getText().toString());
			assertEquals(View.VISIBLE, title.getVisibility());
			assertEquals(tabs[i][2], icon(main, tabs[i][1]));
			assertEquals(R.drawable.activity_main_first_unselected, icon(main, R.id.activity_main_first_image));
			assertFalse(texts(main).contains("查看更多")); // the home tab is hidden
		}
		click(main, R.id.activity_main_logo);
		// The condition is never true, so this simply lets the app run for 200 ms before the
		// checks.
		waitUntil(() -> false, 200);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(R.drawable.activity_main_first_selected, icon(main, R.id.activity_main_first_image));
		assertTrue(texts(main).contains("查看更多"));
	}

	@Test
	public void topBarOpensSearchUploadAndScan() {
		MainActivity main = main();
		main.findViewById(R.id.activity_main_search).performClick();
		next(main, SearchActivity.class);
		main.findViewById(R.id.activity_main_upload).performClick();
		Intent upload = next(main, UploadActivity.class);
		assertEquals("main", upload.getStringExtra("from"));
		assertEquals("0", upload.getStringExtra("uploadsize"));
		main.findViewById(R.id.activity_main_sweep).performClick();
		// Unlike forResult in IptvBindingTest, only the for-result list is read here, because
		// nothing later in this test inspects started activities.
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(99, scan.requestCode);
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity main = main();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请选择您确定要退出?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消 (确定 would end the process)
		// Lets the dialog dismissal take effect before checking that it is gone.
		waitUntil(() -> false, 100);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void leavingBeforeTheTabsAnswerEndsQuietly() {
		// Uses its own controller rather than main(), because the test must step the activity
		// through pause, stop and destroy.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("bundle", (android.os.Bundle) null)).setup();
		click(ctl.get(), R.id.activity_main_live_layout);
		ctl.get().getSupportFragmentManager().executePendingTransactions();
		ctl.pause().stop().destroy(); // the home ads and the live categories are still on their way
		// Gives the pending tab requests a second to answer after the activity is destroyed. The
		// test passes only if no failure is raised while they arrive.
		waitUntil(() -> false, 1000);
		assertTrue(ctl.get().isDestroyed());
	}

	@Test
	public void eventsTabLoadsTheWapPage() {
		MainActivity main = main();
		click(main, R.id.activity_main_activity_layout);
		// Waits up to 5 s for the events fragment's web view to exist before reading the last URL
		// it loaded.
		waitUntil(() -> main.findViewById(R.id.fragment_activity_webview) != null, 5000);
		assertEquals(server().base() + "/wap", shadowOf((WebView) main.findViewById(R.id.fragment_activity_webview)).getLastLoadedUrl());
	}
}
