/*
 * Walks from the main screen's channel tab into ChannelActivity. It checks the tabs, the first
 * page's ad blocks and the other pages' video grids, and which detail screen and extras a tap
 * starts. Helpers poll the server-filled views for up to 10 seconds. Pages are found through the
 * fragment tags the pager's adapter assigns, so a page not yet created reads as null.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.*;
import static org.junit.Assert.*;
import static phone.Phone.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Channel tab (ChannelFragment) → ChannelActivity: tabs, the first page's ads, other pages' grids. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Before
	public void start() {
		startApp();
	}

	/** The channel tab's list, once the channels are in; taps channel i. */
	private static MainActivity tapChannel(int i) {
		MainActivity main = main();
		click(main, R.id.activity_main_channel_layout);
		// The three channels come from the server, so the list is polled until its fragment exists
		// and is filled.
		waitUntil(() -> main.findViewById(R.id.fragment_channel_listview) != null
				&& ((ListView) main.findViewById(R.id.fragment_channel_listview)).getCount() == 3, 10000);
		ListView list = main.findViewById(R.id.fragment_channel_listview);
		assertEquals("电视剧", text(list, 1, android.R.id.text1));
		// Passes i as both the position and the id, with no row view.
		list.performItemClick(null, i, i);
		return main;
	}

	/** ChannelActivity as channel i opens it, with its tabs in. */
	private static ChannelActivity channel(int i, int tabs) {
		MainActivity main = tapChannel(i);
		ChannelActivity channel = (ChannelActivity) follow(main, 1000);
		// The tab count differs per channel, so the caller gives it; the tabs arrive after the
		// screen opens.
		waitUntil(() -> ((RadioGroup) channel.findViewById(R.id.channel_tab_radiogroup)).getChildCount() == tabs, 10000);
		return channel;
	}

	private static View page(ChannelActivity channel, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". A page
		// that has not been created has no fragment, so this gives null.
		Fragment f = channel.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.channel_index_viewpager + ":" + i);
		return f == null ? null : f.getView();
	}

	private static GridView grid(View page) {
		return inner(page.findViewById(R.id.channel_other_gridview));
	}

	private static GridView showTab(ChannelActivity channel, int i, int cells) {
		((RadioGroup) channel.findViewById(R.id.channel_tab_radiogroup)).getChildAt(i).performClick();
		// Checking the tab moves the pager at once, so the page index is right before the page's
		// data arrives.
		assertEquals(i, ((ViewPager) channel.findViewById(R.id.channel_index_viewpager)).getCurrentItem());
		waitUntil(() -> page(channel, i) != null && grid(page(channel, i)).getCount() == cells, 10000);
		return grid(page(channel, i));
	}

	@Test
	public void channelTabListsTheChannelsAndOpensOne() {
		// Channel 1's row carries id 20 and type tvIndex into ChannelActivity.
		Intent intent = next(tapChannel(1), ChannelActivity.class);
		assertEquals("20", intent.getStringExtra("id"));
		assertEquals("电视剧", intent.getStringExtra("title"));
		assertEquals("tvIndex", intent.getStringExtra("type"));
	}

	@Test
	public void channelTabServerDownShowsNetworkError() {
		MyApplication.getInstance().setCmsUrl(DOWN);
		MainActivity main = main();
		// With the CMS base pointed at DOWN, opening the tab ends in the network error toast.
		assertEquals("网络错误!", toastAfter(() -> click(main, R.id.activity_main_channel_layout)));
	}

	@Test
	public void channelScreenShowsTabsAdsAndGridsAndOpensTheVideo() {
		ChannelActivity channel = channel(0, 4);
		assertEquals("电影", text(channel, R.id.channel_title_text));
		RadioGroup tabs = channel.findViewById(R.id.channel_tab_radiogroup);
		assertEquals("精选", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("爱情", ((TextView) tabs.getChildAt(3)).getText().toString());
		// first page: the channel's ads (movieIndex), one block per group after the carousel's
		ViewGroup blocks = channel.findViewById(R.id.channel_first_layout);
		// There is one block per ad group after the carousel's, and this channel has two.
		waitUntil(() -> blocks.getChildCount() == 2, 10000);
		assertEquals("战狼行动", text(blocks.getChildAt(0), R.id.custome_title_textview));
		assertEquals("急速追击", text(blocks.getChildAt(0), R.id.custome_title_text1));
		blocks.getChildAt(0).findViewById(R.id.custome_layout1).performClick();
		assertEquals("1102", next(channel, VideoMovieFinalActivity.class).getStringExtra("id"));
		// another page: the category's videos
		GridView grid = showTab(channel, 1, 3);
		assertEquals("战狼行动", text(grid, 0, R.id.item_grid_cell_title));
		// Position 2 is the third video, which carries id 1103.
		grid.performItemClick(null, 2, 2);
		Intent video = next(channel, VideoMovieFinalActivity.class);
		assertEquals("1103", video.getStringExtra("id"));
		assertEquals("海上风暴", video.getStringExtra("title"));
	}

	@Test
	public void aSeriesChannelOpensTheSeriesScreen() {
		ChannelActivity channel = channel(1, 3);
		// A series channel's grid opens VideoTVFinalActivity with seriesflag 1 instead of the
		// movie screen.
		showTab(channel, 1, 3).performItemClick(null, 1, 1);
		Intent video = next(channel, VideoTVFinalActivity.class);
		assertEquals("2102", video.getStringExtra("id"));
		assertEquals("1", video.getStringExtra("seriesflag"));
	}

	@Test
	public void gridShowsNoDataPanelWhenTheServerIsDownAndItsButtonReloads() {
		ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class,
				next(tapChannel(0), 1000)).create();
		MyApplication app = MyApplication.getInstance();
		String cms = app.getCmsUrl();
		app.setCmsUrl(DOWN); // the category answer is on its way; then the server goes
		ChannelActivity channel = controller.start().resume().visible().get();
		// Page 3 is the last tab; its grid request fails, so the no-data panel replaces the grid.
		waitUntil(() -> page(channel, 3) != null
				&& page(channel, 3).findViewById(R.id.channel_other_nodata_info_layout).getVisibility() == View.VISIBLE, 10000);
		View page = page(channel, 3);
		assertEquals(View.VISIBLE, page.findViewById(R.id.channel_other_nodata_info_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.channel_other_gridview).getVisibility());
		// Restoring the base before pressing refresh lets the reload fill the grid with two videos
		// and hide the panel.
		app.setCmsUrl(cms);
		page.findViewById(R.id.channel_other_refersh_btn).performClick();
		waitUntil(() -> grid(page).getCount() == 2, 10000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.channel_other_gridview).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.channel_other_nodata_info_layout).getVisibility());
	}
}
