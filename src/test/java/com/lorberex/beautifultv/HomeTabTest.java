package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.ChannelActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsActivity;
import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.VideoMovieFinalActivity;
import com.lorberex.beautifultv.activity.VideoTVFinalActivity;
import com.lorberex.beautifultv.activity.VideoVarietyFinalActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Home tab (FirstFragment): the mainIndex ads, tile taps through AdIntent, pull-down refresh, cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	static final String DOWN = "http://127.0.0.1:1";

	/** A finger drag of dy pixels on the view, as the pull-to-refresh views read it. */
	static void pull(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	static MainActivity home() {
		MainActivity main = MainShellTest.main();
		Phone.waitUntil(() -> Phone.texts(main).contains("开心麻花"), 10000);
		return main;
	}

	@Before
	public void start() {
		MainShellTest.splash();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheMainIndexAds() {
		MainActivity main = home();
		Phone.waitUntil(() -> main.findViewById(R.id.auto_scroll_title) != null, 5000);
		assertEquals("战狼行动", text(main.getWindow().getDecorView(), R.id.auto_scroll_title));
		int[] tiles = { R.id.fragment_first_site2_1_image, R.id.fragment_first_site2_2_image, R.id.fragment_first_site2_3_image,
				R.id.fragment_first_site2_4_image };
		for (int id : tiles) {
			Phone.waitUntil(() -> ((ImageView) main.findViewById(id)).getDrawable() != null, 5000);
			assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
		}
		View block = ((ViewGroup) main.findViewById(R.id.fragment_first_site3_layout)).getChildAt(0);
		assertEquals("电影", text(block, R.id.custome1_title_text1));
		assertEquals("电视剧", text(block, R.id.custome1_title_text3));
		assertEquals("综艺", text(block, R.id.custome1_title_text4));
		assertEquals("卫视", text(block, R.id.custome1_title_text5));
		assertEquals("国内", text(block, R.id.custome1_title_text6));
		assertEquals("欢乐颂", text(main.getWindow().getDecorView(), R.id.fragment_first_site4_1_title));
		assertEquals("开心麻花", text(main.getWindow().getDecorView(), R.id.fragment_first_site4_3_title));
		assertEquals("一场穿越回高中的喜剧。", text(main.getWindow().getDecorView(), R.id.fragment_first_site4_3_desc));
		assertEquals("我是歌手", text(main.getWindow().getDecorView(), R.id.fragment_first_site4_4_title));
		assertEquals("湖南卫视", text(main.getWindow().getDecorView(), R.id.fragment_first_site4_5_title));
		assertEquals("高铁新线开通运营", text(main.getWindow().getDecorView(), R.id.fragment_first_site4_6_title));
	}

	@Test
	public void aTapGoesWhereItsActionTypeSays() {
		MainActivity main = home();
		View block = ((ViewGroup) main.findViewById(R.id.fragment_first_site3_layout)).getChildAt(0);
		Object[][] taps = { { main.findViewById(R.id.fragment_first_site2_1_image), VideoVarietyFinalActivity.class, "3101" },
				{ main.findViewById(R.id.fragment_first_site2_2_image), VideoMovieFinalActivity.class, "1301" },
				{ main.findViewById(R.id.fragment_first_site2_3_image), GuangXiNewsActivity.class, null },
				{ main.findViewById(R.id.fragment_first_site4_1_title), VideoTVFinalActivity.class, "2101" },
				{ main.findViewById(R.id.fragment_first_site4_3_title), VideoMovieFinalActivity.class, "1201" },
				{ main.findViewById(R.id.fragment_first_site4_4_title), VideoVarietyFinalActivity.class, "3201" },
				{ main.findViewById(R.id.fragment_first_site4_5_image), LiveFinalActivity.class, "4" },
				{ main.findViewById(R.id.fragment_first_site4_6_title), WebViewActivity.class, null },
				{ block.findViewById(R.id.custome1_image3), ChannelActivity.class, "20" } };
		for (Object[] tap : taps) {
			((View) tap[0]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) tap[1]).getName(), next.getComponent().getClassName());
			assertEquals(tap[2], tap[2] == null ? null : next.getStringExtra("id"));
		}
		Intent web = null;
		main.findViewById(R.id.fragment_first_site4_6_image).performClick();
		web = shadowOf(main).getNextStartedActivity();
		assertEquals(Phone.server().base() + "/newscms/news/5002.html", web.getStringExtra("url"));
		assertEquals("高铁新线开通运营", web.getStringExtra("title"));
		block.findViewById(R.id.custome1_image3).performClick();
		Intent channel = shadowOf(main).getNextStartedActivity();
		assertEquals("电视剧", channel.getStringExtra("title"));
		assertEquals("tvIndex", channel.getStringExtra("type"));
		main.findViewById(R.id.fragment_first_site2_1_image).performClick();
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("sequence"));
		// list jump: the 卫视 tile opens the live tab on its category
		block.findViewById(R.id.custome1_image5).performClick();
		Phone.waitUntil(() -> main.findViewById(R.id.live_tab_radiogroup) != null
				&& ((RadioGroup) main.findViewById(R.id.live_tab_radiogroup)).getChildCount() == 3, 10000);
		assertEquals("直播", text(main.getWindow().getDecorView(), R.id.activity_title_name));
		RadioGroup liveTabs = main.findViewById(R.id.live_tab_radiogroup);
		assertEquals("卫视", ((RadioButton) liveTabs.findViewById(liveTabs.getCheckedRadioButtonId())).getText().toString());
	}

	@Test
	public void pullDownRefreshReloads() {
		MainActivity main = home();
		ViewGroup site3 = main.findViewById(R.id.fragment_first_site3_layout);
		View block = site3.getChildAt(0);
		pull(main.findViewById(R.id.main_pull_refresh_view), 300);
		Phone.waitUntil(() -> site3.getChildAt(0) != block, 10000);
		assertTrue(site3.getChildAt(0) != block);
		assertEquals("电影", text(site3.getChildAt(0), R.id.custome1_title_text1));
	}

	@Test
	public void serverDownWithoutCacheShowsNetworkError() {
		MyApplication.getInstance().setEpgUrl(DOWN);
		MainActivity main = MainShellTest.main();
		Phone.waitUntil(() -> "网络错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("网络错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(Phone.texts(main).contains("开心麻花"));
	}

	@Test
	public void cachedCopyShowsWhenTheServerIsDown() {
		home();
		MyApplication.getInstance().setEpgUrl(DOWN);
		ShadowToast.reset();
		MainActivity main = MainShellTest.main();
		assertTrue(Phone.texts(main).contains("开心麻花"));
		Phone.waitUntil(() -> false, 1000);
		assertTrue(Phone.texts(main).contains("我是歌手"));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
