/*
 * Drives the home tab of MainActivity, the FirstFragment view fed by the mainIndex ads. home()
 * opens the main screen and waits for a known title so that the ads have loaded, and block()
 * returns the first child of the site3 layout, where CustomLayout1 sits. The tests check the shown
 * ad titles, that each click goes where its actionType says (another screen or a tab of the same
 * activity), that a pull-down rebuilds the content, and how loading behaves when the EPG server is
 * down with and without a cached copy.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static phone.Phone.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab (FirstFragment): the mainIndex ads, taps through AdIntent, pull-down refresh, cache, server down. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Before
	public void start() {
		startApp();
	}

	private static MainActivity home() {
		MainActivity main = main();
		// The wait's result is not asserted here; the later text checks fail if the ads never
		// came.
		waitUntil(() -> texts(main).contains("开心麻花"), 10000);
		return main;
	}

	private static View block(MainActivity main) {
		// Returns the live child view, so a refresh that rebuilds the layout gives a different
		// object.
		return ((ViewGroup) main.findViewById(R.id.fragment_first_site3_layout)).getChildAt(0);
	}

	@Test
	public void homeShowsTheMainIndexAds() {
		MainActivity main = home();
		waitUntil(() -> main.findViewById(R.id.auto_scroll_title) != null, 5000);
		assertEquals("战狼行动", text(main, R.id.auto_scroll_title)); // carousel
		for (int id : new int[] { R.id.fragment_first_site2_1_image, R.id.fragment_first_site2_2_image, R.id.fragment_first_site2_3_image,
				R.id.fragment_first_site2_4_image }) {
			// Each of the four image tiles must receive its picture.
			assertTrue(waitUntil(() -> ((ImageView) main.findViewById(id)).getDrawable() != null, 5000)); // the four tiles
		}
		int[] ids = { R.id.custome1_title_text1, R.id.custome1_title_text3, R.id.custome1_title_text4, R.id.custome1_title_text5,
				R.id.custome1_title_text6 };
		String[] titles = { "电影", "电视剧", "综艺", "卫视", "国内" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(titles[i], text(block(main), ids[i])); // CustomLayout1
		}
		assertEquals("欢乐颂", text(main, R.id.fragment_first_site4_1_title)); // text rows
		assertEquals("开心麻花", text(main, R.id.fragment_first_site4_3_title));
		assertEquals("一场穿越回高中的喜剧。", text(main, R.id.fragment_first_site4_3_desc));
		assertEquals("我是歌手", text(main, R.id.fragment_first_site4_4_title));
		assertEquals("湖南卫视", text(main, R.id.fragment_first_site4_5_title));
		assertEquals("高铁新线开通运营", text(main, R.id.fragment_first_site4_6_title));
	}

	@Test
	public void aTapGoesWhereItsActionTypeSays() {
		MainActivity main = home();
		waitUntil(() -> main.findViewById(R.id.auto_scroll_viewpager) != null, 5000);
		android.support.v4.view.ViewPager carousel = main.findViewById(R.id.auto_scroll_viewpager);
		// Each entry is the clicked view, the screen expected to start and its id extra; the hub
		// entry has no id, so null is expected.
		Object[][] taps = { { R.id.fragment_first_site2_1_image, VideoVarietyFinalActivity.class, "3101" },
				{ R.id.fragment_first_site2_2_image, VideoMovieFinalActivity.class, "1301" },
				{ R.id.fragment_first_site2_3_image, GuangXiNewsActivity.class, null },
				{ R.id.fragment_first_site4_1_title, VideoTVFinalActivity.class, "2101" },
				{ R.id.fragment_first_site4_3_title, VideoMovieFinalActivity.class, "1201" },
				{ R.id.fragment_first_site4_4_title, VideoVarietyFinalActivity.class, "3201" },
				{ R.id.fragment_first_site4_5_image, LiveFinalActivity.class, "4" } };
		for (Object[] tap : taps) {
			main.findViewById((Integer) tap[0]).performClick();
			assertEquals(tap[2], next(main, (Class<?>) tap[1]).getStringExtra("id"));
		}
		main.findViewById(R.id.fragment_first_site2_1_image).performClick();
		// The first image tile also passes sequence "1" to the variety screen.
		assertEquals("1", next(main, VideoVarietyFinalActivity.class).getStringExtra("sequence"));
		main.findViewById(R.id.fragment_first_site4_6_image).performClick();
		Intent web = next(main, WebViewActivity.class);
		assertEquals(server().base() + "/newscms/news/5002.html", web.getStringExtra("url"));
		assertEquals("高铁新线开通运营", web.getStringExtra("title"));
		block(main).findViewById(R.id.custome1_image3).performClick();
		Intent channel = next(main, ChannelActivity.class);
		// Image 3 of the custom block opens a channel listing with id 20 and type tvIndex.
		assertEquals("20", channel.getStringExtra("id"));
		assertEquals("tvIndex", channel.getStringExtra("type"));
		// a list jump: the 卫视 tile opens the live tab on its category
		block(main).findViewById(R.id.custome1_image5).performClick();
		// A list jump stays inside MainActivity: the live tab must appear with its three category
		// tabs.
		waitUntil(() -> main.findViewById(R.id.live_tab_radiogroup) != null
				&& ((RadioGroup) main.findViewById(R.id.live_tab_radiogroup)).getChildCount() == 3, 10000);
		assertEquals("直播", text(main, R.id.activity_title_name));
		RadioGroup liveTabs = main.findViewById(R.id.live_tab_radiogroup);
		assertEquals("卫视", ((RadioButton) liveTabs.findViewById(liveTabs.getCheckedRadioButtonId())).getText().toString());
		// image 4 jumps to the news tab on 国际, the carousel's fifth ad to 我的
		main.findViewById(R.id.fragment_first_site2_4_image).performClick();
		assertTrue(waitUntil(() -> main.findViewById(R.id.news_tab_radiogroup) != null
				&& ((RadioGroup) main.findViewById(R.id.news_tab_radiogroup)).getCheckedRadioButtonId() != -1, 10000));
		RadioGroup newsTabs = main.findViewById(R.id.news_tab_radiogroup);
		assertEquals("国际", ((RadioButton) newsTabs.findViewById(newsTabs.getCheckedRadioButtonId())).getText().toString());
		((View) carousel.getAdapter().instantiateItem(carousel, 4)).performClick();
		// Clicking the page that instantiateItem built for index 4 switches the title to the 我的
		// tab instead of starting a screen.
		assertEquals("我的", text(main, R.id.activity_title_name));
		// a fixed-page ad naming a screen this version lacks opens nothing
		main.findViewById(R.id.fragment_first_site4_7_title).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void addMoreOpensTheChannelDialog() {
		MainActivity main = home();
		main.findViewById(R.id.activity_main_add_more).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		// The movie channel's box is already checked when the dialog opens.
		assertTrue(((CheckBox) dialog.findViewById(R.id.add_dialog_channel_movie_checkbox)).isChecked());
	}

	@Test
	public void pullDownRefreshReloads() {
		MainActivity main = home();
		View before = block(main);
		// A positive distance is a pull-down on the refresh view.
		pull(main.findViewById(R.id.main_pull_refresh_view), 300);
		// Identity comparison: the refresh must replace the block view, and the new block must
		// show the same first title.
		assertTrue(waitUntil(() -> block(main) != before, 10000));
		assertEquals("电影", text(block(main), R.id.custome1_title_text1));
	}

	@Test
	public void serverDownWithoutCacheShowsNetworkError() {
		// The EPG address is unreachable before the very first load, so there is neither a server
		// reply nor a cached copy.
		MyApplication.getInstance().setEpgUrl(DOWN);
		MainActivity main = main();
		assertTrue(toastSays("网络错误!"));
		assertFalse(texts(main).contains("开心麻花"));
	}

	@Test
	public void cachedCopyShowsWhenTheServerIsDown() {
		// A first load from the working server leaves a copy for the next start to read.
		home();
		MyApplication.getInstance().setEpgUrl(DOWN);
		// Clears earlier toasts so that the final null check proves the cached start raised no
		// error toast.
		ShadowToast.reset();
		MainActivity main = main();
		assertTrue(texts(main).contains("开心麻花"));
		// Lets a second pass so that a late network failure would have time to show its toast or
		// to clear the cached rows.
		waitUntil(() -> false, 1000);
		assertTrue(texts(main).contains("我是歌手"));
		assertNull(toast());
	}
}
