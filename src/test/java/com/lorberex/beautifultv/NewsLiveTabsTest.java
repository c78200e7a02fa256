package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.fragment.NewsFragment;
import com.lorberex.ladybug.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** News tab (NewsFragment and its pages) and live tab (LiveFragment and its pages). */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveTabsTest {

	@Before
	public void start() {
		MainShellTest.splash();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static MainActivity tab(int tab, int group, int count) {
		MainActivity main = MainShellTest.main();
		main.findViewById(tab).performClick();
		Phone.waitUntil(() -> main.findViewById(group) != null && ((RadioGroup) main.findViewById(group)).getChildCount() == count, 10000);
		return main;
	}

	private static String tabs(MainActivity main, int group) {
		RadioGroup g = main.findViewById(group);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			s.append(((TextView) g.getChildAt(i)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	/** The view of page i of a tab's pager. */
	private static View page(Fragment host, int pager, int i) {
		Fragment f = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
		return f == null ? null : f.getView();
	}

	private static ListView newsList(MainActivity main) {
		View v = main.findViewById(R.id.news_first_listview);
		return v == null ? null : (ListView) ((PullToRefreshBase<?>) v).getRefreshableView();
	}

	@Test
	public void newsTabShowsChannelsCarouselLiveTilesAndList() {
		MainActivity main = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, 4);
		assertEquals("要闻 国内 国际 娱乐", tabs(main, R.id.news_tab_radiogroup));
		Phone.waitUntil(() -> newsList(main) != null && rows(newsList(main)) == 20
				&& main.findViewById(R.id.news_first_viewpager).findViewById(R.id.auto_scroll_title) != null, 10000);
		ListView list = newsList(main);
		View header = main.findViewById(R.id.news_first_viewpager);
		assertEquals("全国夏粮收购进度过半", text(header, R.id.auto_scroll_title));
		assertEquals("新闻直播", text(main.getWindow().getDecorView(), R.id.news_first_live_title1));
		assertEquals("广西新闻", text(main.getWindow().getDecorView(), R.id.news_first_live_title2));
		assertEquals(20, rows(list));
		main.findViewById(R.id.news_first_live_image2).performClick();
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveFinalActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("7", live.getStringExtra("id"));
		assertEquals("广西新闻", live.getStringExtra("title"));
	}

	@Test
	public void newsListPagesAndARowOpensTheNewsPage() {
		MainActivity main = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, 4);
		Phone.waitUntil(() -> newsList(main) != null && rows(newsList(main)) == 20, 10000);
		ListView list = newsList(main);
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) list.getParent();
		list.setSelection(list.getCount() - 1);
		Phone.waitUntil(() -> false, 300);
		HomeTabTest.pull(ptr, -300);
		Phone.waitUntil(() -> rows(list) == 21, 10000);
		assertEquals(21, rows(list));
		list.setSelection(0);
		list.scrollListBy(-1000);
		Phone.waitUntil(() -> false, 300);
		HomeTabTest.pull(ptr, 300);
		Phone.waitUntil(() -> rows(list) == 20, 10000);
		assertEquals(20, rows(list));
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Phone.server().base() + "/newscms/news/5001.html", web.getStringExtra("url"));
		assertEquals("全国夏粮收购进度过半", web.getStringExtra("title"));
	}

	@Test
	public void newsOtherTabShowsItsHeaderAdAndList() {
		MainActivity main = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, 4);
		((RadioGroup) main.findViewById(R.id.news_tab_radiogroup)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.news_index_viewpager)).getCurrentItem());
		Phone.waitUntil(() -> page(NewsFragment.instance, R.id.news_index_viewpager, 1) != null
				&& text(page(NewsFragment.instance, R.id.news_index_viewpager, 1), R.id.other_activity_viewpager_title).length() > 0, 10000);
		View page = page(NewsFragment.instance, R.id.news_index_viewpager, 1);
		assertEquals("西部陆海新通道建设提速", text(page, R.id.other_activity_viewpager_title));
		assertEquals("物流更通畅。", text(page, R.id.other_activity_viewpager_desc));
		ListView list = page.findViewById(android.R.id.list);
		Phone.waitUntil(() -> rows(list) == 2, 10000);
		page.findViewById(R.id.list_header_image).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Phone.server().base() + "/newscms/news/5101.html", web.getStringExtra("url"));
		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
		assertEquals("乡村学校迎来新教室", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void newsTabServerDownShowsNetworkError() {
		MyApplication.getInstance().setNewsCms(HomeTabTest.DOWN);
		MainActivity main = MainShellTest.main();
		ShadowToast.reset();
		main.findViewById(R.id.activity_main_news_layout).performClick();
		Phone.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("网络错误!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((RadioGroup) main.findViewById(R.id.news_tab_radiogroup)).getChildCount());
	}

	private static ListView liveList(MainActivity main) {
		View v = main.findViewById(R.id.fragment_live_first_gridview);
		return v == null ? null : (ListView) ((PullToRefreshBase<?>) v).getRefreshableView();
	}

	@Test
	public void liveTabShowsCategoriesCarouselAndChannelList() throws Exception {
		MainActivity main = tab(R.id.activity_main_live_layout, R.id.live_tab_radiogroup, 3);
		assertEquals("央视 卫视 广西", tabs(main, R.id.live_tab_radiogroup));
		Phone.waitUntil(() -> liveList(main) != null && rows(liveList(main)) == 3
				&& main.findViewById(R.id.live_first_viewpager).findViewById(R.id.auto_scroll_title) != null, 10000);
		assertEquals("CCTV-1 综合", text(main.findViewById(R.id.live_first_viewpager), R.id.auto_scroll_title));
		ListView list = liveList(main);
		assertEquals(3, rows(list));
		int second = list.getHeaderViewsCount() + 1;
		View row = list.getAdapter().getView(second, null, list);
		assertEquals("CCTV-5 体育", text(row, R.id.item_fragment_live_title));
		// now/next and progress as the server's guide has them at this moment
		JSONObject guide = new JSONArray(new String(new URL(Phone.server().base() + "/cms/liveVideoAction_searchLiveList.action?categoryId=21")
				.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(1);
		assertEquals(guide.getString("curp"), text(row, R.id.item_fragment_live_right_now));
		assertEquals(guide.getString("nextp"), text(row, R.id.item_fragment_live_next));
		assertEquals(guide.getInt("progress"), ((ProgressBar) row.findViewById(R.id.item_fragment_live_progressbar)).getProgress(), 1);
		list.performItemClick(row, second, second);
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveFinalActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("2", live.getStringExtra("id"));
		assertEquals("CCTV5", live.getStringExtra("title"));
	}

	/** The live tab's other pages (channel grids), in the order the pager holds them. */
	private static java.util.List<View> livePages(MainActivity main) {
		java.util.List<View> pages = new java.util.ArrayList<>();
		ViewPager pager = main.findViewById(R.id.live_index_viewpager);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.live_other_gridview) != null) {
				pages.add(pager.getChildAt(i));
			}
		}
		return pages;
	}

	private static GridView grid(View page) {
		return (GridView) ((PullToRefreshBase<?>) page.findViewById(R.id.live_other_gridview)).getRefreshableView();
	}

	@Test
	public void liveOtherTabsShowChannelGrids() {
		MainActivity main = tab(R.id.activity_main_live_layout, R.id.live_tab_radiogroup, 3);
		((RadioGroup) main.findViewById(R.id.live_tab_radiogroup)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.live_index_viewpager)).getCurrentItem());
		Phone.waitUntil(() -> livePages(main).size() == 2 && grid(livePages(main).get(0)).getCount() == 2 && grid(livePages(main).get(1)).getCount() == 2, 10000);
		GridView grid = null;
		for (View page : livePages(main)) {
			assertEquals(View.GONE, page.findViewById(R.id.live_other_nodata_layout).getVisibility());
			GridView g = grid(page);
			if (text(g.getAdapter().getView(0, null, g), R.id.item_fragment_live_title).equals("湖南卫视")) {
				grid = g;
			}
		}
		assertEquals("浙江卫视", text(grid.getAdapter().getView(1, null, grid), R.id.item_fragment_live_title));
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveFinalActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("id"));
		assertEquals("ZJTV", intent.getStringExtra("title"));
	}

	@Test
	public void liveOtherTabsShowTheNoDataPanelWhenTheServerIsDown() {
		MainActivity main = MainShellTest.main();
		main.findViewById(R.id.activity_main_live_layout).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		MyApplication.getInstance().setCmsUrl(HomeTabTest.DOWN); // the category answer is on its way; then the server goes
		Phone.waitUntil(() -> livePages(main).size() == 2
				&& livePages(main).get(1).findViewById(R.id.live_other_nodata_layout).getVisibility() == View.VISIBLE, 10000);
		for (View page : livePages(main)) {
			assertEquals(View.VISIBLE, page.findViewById(R.id.live_other_nodata_layout).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.live_other_gridview).getVisibility());
		}
	}
}
