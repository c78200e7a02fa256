package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorberex.beautifultv.activity.ChannelActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.VideoMovieFinalActivity;
import com.lorberex.beautifultv.activity.VideoTVFinalActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Channel tab (ChannelFragment) and ChannelActivity: tabs, first page's ads, other pages' grids with paging. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Before
	public void start() {
		MainShellTest.splash();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The channel tab's list, once the channels are in. */
	private static ListView channels(MainActivity main) {
		main.findViewById(R.id.activity_main_channel_layout).performClick();
		Phone.waitUntil(() -> main.findViewById(R.id.fragment_channel_listview) != null
				&& ((ListView) main.findViewById(R.id.fragment_channel_listview)).getCount() == 3, 10000);
		return main.findViewById(R.id.fragment_channel_listview);
	}

	/** Taps channel i on the channel tab and opens the ChannelActivity it starts, with its tabs in. */
	private static ChannelActivity openChannel(int i, int tabs) {
		MainActivity main = MainShellTest.main();
		ListView list = channels(main);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ChannelActivity channel = (ChannelActivity) Phone.follow(main, 1000);
		Phone.waitUntil(() -> ((RadioGroup) channel.findViewById(R.id.channel_tab_radiogroup)).getChildCount() == tabs, 10000);
		return channel;
	}

	private static View page(ChannelActivity channel, int i) {
		Fragment f = channel.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.channel_index_viewpager + ":" + i);
		return f == null ? null : f.getView();
	}

	private static GridView grid(View page) {
		return (GridView) ((PullToRefreshBase<?>) page.findViewById(R.id.channel_other_gridview)).getRefreshableView();
	}

	private static View showTab(ChannelActivity channel, int i, int cells) {
		((RadioGroup) channel.findViewById(R.id.channel_tab_radiogroup)).getChildAt(i).performClick();
		Phone.waitUntil(() -> page(channel, i) != null && grid(page(channel, i)).getCount() == cells, 10000);
		return page(channel, i);
	}

	@Test
	public void channelTabListsTheChannelsAndOpensOne() {
		MainActivity main = MainShellTest.main();
		ListView list = channels(main);
		assertEquals("电视剧", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("20", intent.getStringExtra("id"));
		assertEquals("电视剧", intent.getStringExtra("title"));
		assertEquals("tvIndex", intent.getStringExtra("type"));
	}

	@Test
	public void channelTabServerDownShowsNetworkError() {
		MyApplication.getInstance().setCmsUrl(HomeTabTest.DOWN);
		MainActivity main = MainShellTest.main();
		ShadowToast.reset();
		main.findViewById(R.id.activity_main_channel_layout).performClick();
		Phone.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("网络错误!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void channelScreenShowsTabsAdsAndGridsAndOpensTheVideo() {
		ChannelActivity channel = openChannel(0, 4);
		assertEquals("电影", text(channel.getWindow().getDecorView(), R.id.channel_title_text));
		RadioGroup tabs = channel.findViewById(R.id.channel_tab_radiogroup);
		assertEquals("精选", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("爱情", ((TextView) tabs.getChildAt(3)).getText().toString());
		// first page: the channel's ads (movieIndex): a carousel, then one block per further group
		Phone.waitUntil(() -> ((ViewGroup) channel.findViewById(R.id.channel_first_layout)).getChildCount() == 2, 10000);
		View block = ((ViewGroup) channel.findViewById(R.id.channel_first_layout)).getChildAt(0);
		assertEquals("战狼行动", text(block, R.id.custome_title_textview));
		assertEquals("急速追击", text(block, R.id.custome_title_text1));
		block.findViewById(R.id.custome_layout1).performClick();
		assertEquals("1102", shadowOf(channel).getNextStartedActivity().getStringExtra("id"));
		// another page: the category's videos
		View page = showTab(channel, 1, 3);
		assertEquals(1, ((ViewPager) channel.findViewById(R.id.channel_index_viewpager)).getCurrentItem());
		GridView grid = grid(page);
		assertEquals("战狼行动", text(grid.getAdapter().getView(0, null, grid), R.id.item_grid_cell_title));
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent video = shadowOf(channel).getNextStartedActivity();
		assertEquals(VideoMovieFinalActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("1103", video.getStringExtra("id"));
		assertEquals("海上风暴", video.getStringExtra("title"));
	}

	@Test
	public void aSeriesChannelOpensTheSeriesScreen() {
		ChannelActivity channel = openChannel(1, 3);
		GridView grid = grid(showTab(channel, 1, 3));
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent video = shadowOf(channel).getNextStartedActivity();
		assertEquals(VideoTVFinalActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("2102", video.getStringExtra("id"));
		assertEquals("1", video.getStringExtra("seriesflag"));
	}

	@Test
	public void gridPagesAndSaysWhenThereIsNoMore() {
		ChannelActivity channel = openChannel(0, 4);
		View page = showTab(channel, 2, 3);
		GridView grid = grid(page);
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) page.findViewById(R.id.channel_other_gridview);
		grid.setSelection(2);
		Phone.waitUntil(() -> false, 300);
		ShadowToast.reset();
		HomeTabTest.pull(ptr, -300);
		Phone.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals(3, grid.getCount());
		grid.setSelection(0);
		Phone.waitUntil(() -> false, 300);
		HomeTabTest.pull(ptr, 300);
		assertEquals(true, ptr.isHeaderShown());
		Phone.waitUntil(() -> !ptr.isHeaderShown(), 10000);
		assertEquals(3, grid.getCount());
		assertEquals("开心麻花", text(grid.getAdapter().getView(0, null, grid), R.id.item_grid_cell_title));
	}

	@Test
	public void gridShowsNoDataPanelWhenTheServerIsDownAndItsButtonReloads() {
		MainActivity main = MainShellTest.main();
		ListView list = channels(main);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		org.robolectric.android.controller.ActivityController<ChannelActivity> controller = org.robolectric.Robolectric
				.buildActivity(ChannelActivity.class, shadowOf(main).getNextStartedActivity()).create();
		MyApplication app = MyApplication.getInstance();
		String cms = app.getCmsUrl();
		app.setCmsUrl(HomeTabTest.DOWN); // the category answer is on its way; then the server goes
		ChannelActivity channel = controller.start().resume().visible().get();
		Phone.waitUntil(() -> page(channel, 3) != null
				&& page(channel, 3).findViewById(R.id.channel_other_nodata_info_layout).getVisibility() == View.VISIBLE, 10000);
		View page = page(channel, 3);
		assertEquals(View.VISIBLE, page.findViewById(R.id.channel_other_nodata_info_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.channel_other_gridview).getVisibility());
		app.setCmsUrl(cms);
		page.findViewById(R.id.channel_other_refersh_btn).performClick();
		Phone.waitUntil(() -> grid(page).getCount() == 2, 10000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.channel_other_gridview).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.channel_other_nodata_info_layout).getVisibility());
	}
}
