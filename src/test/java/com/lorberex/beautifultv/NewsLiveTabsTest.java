/*
 * Exercises the news and live tabs against the test backend. It covers category tabs, header
 * carousels, lists with pull-to-refresh paging, taps that open WebViewActivity or
 * LiveFinalActivity, and cases where the server refuses or never answers. tab() opens MainActivity
 * on a tab and checks its category names; rows() counts data rows only; livePages() and grid()
 * find the live tab's other pages. Most waits poll view state for up to 10000 ms, and waitUntil(()
 * -> false, n) is a plain n ms pause used to let scrolling or requests settle.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone.Phone.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.fragment.NewsFragment;
import com.lorberex.ladybug.R;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** News tab (NewsFragment and its pages) and live tab (LiveFragment and its pages). */
@RunWith(RobolectricTestRunner.class)
public class NewsLiveTabsTest {

	@Before
	public void start() {
		startApp();
	}

	private static int rows(ListView list) {
		// The adapter count includes header and footer views; for example, 22 entries with one
		// header and one footer give 20 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** MainActivity on the given tab, once its category tabs are in; returns their names. */
	private static MainActivity tab(int tab, int group, String names) {
		MainActivity main = main();
		click(main, tab);
		waitUntil(() -> main.findViewById(group) != null && ((RadioGroup) main.findViewById(group)).getChildCount() > 0, 10000);
		RadioGroup g = main.findViewById(group);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			// Each label gets a leading space; trim() removes the first one.
			s.append(' ').append(((TextView) g.getChildAt(i)).getText());
		}
		assertEquals(names, s.toString().trim());
		return main;
	}

	private static ListView newsList(MainActivity main) {
		// inner gives the list held by the pull view with that id; list.getParent() is that pull
		// view in the tests below.
		return inner(main.findViewById(R.id.news_first_listview));
	}

	@Test
	public void newsTabShowsChannelsCarouselLiveTilesAndList() {
		MainActivity main = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, "要闻 国内 国际 娱乐");
		// Ready only when page 1 (20 rows) and the carousel's first title are both in.
		waitUntil(() -> newsList(main) != null && rows(newsList(main)) == 20
				&& main.findViewById(R.id.news_first_viewpager).findViewById(R.id.auto_scroll_title) != null, 10000);
		View header = main.findViewById(R.id.news_first_viewpager);
		assertEquals("全国夏粮收购进度过半", text(header, R.id.auto_scroll_title));
		assertEquals("新闻直播", text(main, R.id.news_first_live_title1));
		assertEquals("广西新闻", text(main, R.id.news_first_live_title2));
		assertEquals(20, rows(newsList(main)));
		// The second live tile opens channel 7 with its title.
		main.findViewById(R.id.news_first_live_image2).performClick();
		Intent live = next(main, LiveFinalActivity.class);
		assertEquals("7", live.getStringExtra("id"));
		assertEquals("广西新闻", live.getStringExtra("title"));
	}

	@Test
	public void newsListPagesAndARowOpensTheNewsPage() {
		MainActivity main = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, "要闻 国内 国际 娱乐");
		waitUntil(() -> newsList(main) != null && rows(newsList(main)) == 20, 10000);
		ListView list = newsList(main);
		// Selecting the last row first puts the list at its bottom, so the pull up that follows
		// loads the next page.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> false, 300);
		// Page 2 adds one row: 20 becomes 21.
		pull((View) list.getParent(), -300); // pull up: the next page is appended
		waitUntil(() -> rows(list) == 21, 10000);
		assertEquals(21, rows(list));
		list.setSelection(0); // the first news row: the header rows are not selectable
		waitUntil(() -> false, 300);
		// Scrolling back to the very top lets the pull down reload page 1, which replaces the 21
		// rows with 20.
		list.scrollListBy(-1000);
		pull((View) list.getParent(), 300); // pull down: page 1 again
		waitUntil(() -> rows(list) == 20, 10000);
		assertEquals(20, rows(list));
		tap(list, 1); // the ad header row is no news row
		// Index getHeaderViewsCount() is the first news row, story 5001.
		tap(list, list.getHeaderViewsCount());
		Intent web = next(main, WebViewActivity.class);
		assertEquals(server().base() + "/newscms/news/5001.html", web.getStringExtra("url"));
		assertEquals("全国夏粮收购进度过半", web.getStringExtra("title"));
	}

	@Test
	public void newsTabShowsTheCachedListWhileTheNetworkIsSlow() throws Exception {
		MainActivity first = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, "要闻 国内 国际 娱乐");
		waitUntil(() -> newsList(first) != null && rows(newsList(first)) == 20, 10000);
		// Port 0 picks a free port; the socket takes connections but never replies, so requests
		// sent there hang until it closes at the end of the try.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the connection and never answers
			MainActivity main = main();
			click(main, R.id.activity_main_news_layout);
			// Running the pending transactions attaches the news fragment before the address is
			// switched.
			main.getSupportFragmentManager().executePendingTransactions();
			MyApplication.getInstance().setNewsCms("http://127.0.0.1:" + silent.getLocalPort()); // the category answer is on its way
			waitUntil(() -> newsList(main) != null, 10000);
			waitUntil(() -> false, 300);
			// The list request goes to the silent port, so these 20 rows can only come from what
			// the first MainActivity's load left behind.
			assertEquals(20, rows(newsList(main))); // the cached rows
		}
	}

	@Test
	public void newsOtherTabShowsItsHeaderAdAndList() {
		MainActivity main = tab(R.id.activity_main_news_layout, R.id.news_tab_radiogroup, "要闻 国内 国际 娱乐");
		((RadioGroup) main.findViewById(R.id.news_tab_radiogroup)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.news_index_viewpager)).getCurrentItem());
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; page 1's
		// fragment is looked up by that tag in NewsFragment.instance's child manager.
		String tag = "android:switcher:" + R.id.news_index_viewpager + ":1";
		waitUntil(() -> NewsFragment.instance.getChildFragmentManager().findFragmentByTag(tag) != null
				&& text(NewsFragment.instance.getChildFragmentManager().findFragmentByTag(tag).getView(), R.id.other_activity_viewpager_title).length() > 0, 10000);
		View page = NewsFragment.instance.getChildFragmentManager().findFragmentByTag(tag).getView();
		assertEquals("西部陆海新通道建设提速", text(page, R.id.other_activity_viewpager_title));
		assertEquals("物流更通畅。", text(page, R.id.other_activity_viewpager_desc));
		// The header image opens story 5101.
		page.findViewById(R.id.list_header_image).performClick();
		assertEquals(server().base() + "/newscms/news/5101.html", next(main, WebViewActivity.class).getStringExtra("url"));
		ListView list = page.findViewById(android.R.id.list);
		waitUntil(() -> rows(list) == 2, 10000);
		tap(list, 1); // the ad header row, beside its image
		// Index headers + 1 is the second news row.
		tap(list, list.getHeaderViewsCount() + 1);
		assertEquals("乡村学校迎来新教室", next(main, WebViewActivity.class).getStringExtra("title"));
		View ptr = (View) list.getParent();
		// A pull down reloads page 1 in place, so the count stays 2 instead of growing.
		pull(ptr, 300); // pull down: page 1 again, in place of the rows
		assertTrue(waitUntil(() -> !texts(ptr).contains("正在刷新..."), 10000));
		assertEquals(2, rows(list));
		// With the server down, the refresh label must still go away once the request fails.
		MyApplication.getInstance().setNewsCms(DOWN);
		pull(ptr, 300); // the request fails; the pull still ends
		assertTrue(waitUntil(() -> !texts(ptr).contains("正在刷新..."), 10000));
	}

	@Test
	public void newsTabServerDownShowsNetworkError() {
		MyApplication.getInstance().setNewsCms(DOWN);
		MainActivity main = main();
		// A failed category request toasts 网络错误! and leaves the radio group empty.
		assertEquals("网络错误!", toastAfter(() -> click(main, R.id.activity_main_news_layout)));
		assertEquals(0, ((RadioGroup) main.findViewById(R.id.news_tab_radiogroup)).getChildCount());
	}

	@Test
	public void newsPageTakesItsTitleAndOpensOtherSitesOutside() {
		String page = server().base() + "/newscms/news/5001.html", sameSite = server().base() + "/newscms/news/5002.html";
		// The intent carries the page, its title and an empty imageUrl.
		WebViewActivity web = (WebViewActivity) open(intent(WebViewActivity.class, "url", page, "title", "全国夏粮收购进度过半", "imageUrl", ""));
		android.webkit.WebView view = web.findViewById(R.id.video_webview);
		ShadowWebView browser = org.robolectric.Shadows.shadowOf(view); // what the browser engine reports, as a page loads and links are tapped
		// Calls the client callbacks by hand, as the engine would when a title arrives or a link
		// is tapped.
		browser.getWebChromeClient().onReceivedTitle(view, "全国夏粮收购进度过半");
		assertEquals("全国夏粮收购进度过半", text(web, R.id.activity_webview_title_text));
		browser.getWebViewClient().shouldOverrideUrlLoading(view, sameSite);
		// A link on the same site loads inside the WebView.
		assertEquals(sameSite, browser.getLastLoadedUrl());
		browser.getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page.html");
		// A link to another host is not loaded (the last URL stays the same); it is handed out as
		// an ACTION_VIEW intent instead.
		assertEquals(sameSite, browser.getLastLoadedUrl());
		Intent out = next(web, 1000);
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://elsewhere.example/page.html", out.getDataString());
	}

	@Test
	public void liveTabShowsCategoriesCarouselAndChannelList() throws Exception {
		MainActivity main = tab(R.id.activity_main_live_layout, R.id.live_tab_radiogroup, "央视 卫视 广西");
		// Ready when the grid holds 3 channels and the carousel has its first title.
		waitUntil(() -> main.findViewById(R.id.fragment_live_first_gridview) != null
				&& rows(inner(main.findViewById(R.id.fragment_live_first_gridview))) == 3
				&& main.findViewById(R.id.live_first_viewpager).findViewById(R.id.auto_scroll_title) != null, 10000);
		View header = main.findViewById(R.id.live_first_viewpager);
		assertEquals("CCTV-1 综合", text(header, R.id.auto_scroll_title));
		ListView list = inner(main.findViewById(R.id.fragment_live_first_gridview));
		assertEquals(3, rows(list));
		// Builds the second channel row (headers + 1) fresh from the adapter.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("CCTV-5 体育", text(row, R.id.item_fragment_live_title));
		// now/next and progress as the server's guide has them at this moment
		JSONObject guide = new JSONArray(new String(new URL(server().base() + "/cms/liveVideoAction_searchLiveList.action?categoryId=21")
				.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(1);
		// The expected now, next and progress are read straight from the server's guide for
		// category 21 (entry 1 is the same channel); the delta of 1 lets the progress move on
		// between the two reads.
		assertEquals(guide.getString("curp"), text(row, R.id.item_fragment_live_right_now));
		assertEquals(guide.getString("nextp"), text(row, R.id.item_fragment_live_next));
		assertEquals(guide.getInt("progress"), ((ProgressBar) row.findViewById(R.id.item_fragment_live_progressbar)).getProgress(), 1);
		tap(list, 1); // the carousel's header row is no channel
		tap(list, list.getHeaderViewsCount() + 1);
		Intent live = next(main, LiveFinalActivity.class);
		// The intent carries id 2 and the short title CCTV5, not the label shown in the row.
		assertEquals("2", live.getStringExtra("id"));
		assertEquals("CCTV5", live.getStringExtra("title"));
		pull((View) list.getParent(), 300); // pull down: the list is asked for again
		assertTrue(waitUntil(() -> !texts((View) list.getParent()).contains("正在刷新..."), 10000));
		// The pull down asks for the list again, and the row count is unchanged.
		assertEquals(3, rows(list));
	}

	@Test
	public void liveTabOpenedAgainFromAHomeTileShowsItsCarousel() {
		MainActivity main = tab(R.id.activity_main_live_layout, R.id.live_tab_radiogroup, "央视 卫视 广西");
		assertTrue(waitUntil(() -> main.findViewById(R.id.live_first_viewpager).findViewById(R.id.auto_scroll_title) != null, 10000));
		// The logo returns to home; the home tile then adds a new live tab as the last child of
		// the content view, and the test waits for that tab's carousel.
		click(main, R.id.activity_main_logo);
		ViewGroup home = main.findViewById(R.id.fragment_first_site3_layout);
		waitUntil(() -> home.getChildCount() > 0, 10000);
		home.getChildAt(0).findViewById(R.id.custome1_image5).performClick(); // 卫视: a new live tab on that category
		ViewGroup content = main.findViewById(R.id.activity_main_content);
		assertTrue(waitUntil(() -> content.getChildAt(content.getChildCount() - 1).findViewById(R.id.live_first_viewpager) != null
				&& content.getChildAt(content.getChildCount() - 1).findViewById(R.id.live_first_viewpager).findViewById(R.id.auto_scroll_title) != null, 10000));
	}

	/** The live tab's other pages (their channel grids' pull views). */
	private static List<View> livePages(MainActivity main) {
		// Collects the pager's children that hold a live_other_gridview, which leaves out the
		// first page.
		List<View> pages = new ArrayList<>();
		ViewPager pager = main.findViewById(R.id.live_index_viewpager);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.live_other_gridview) != null) {
				pages.add(pager.getChildAt(i));
			}
		}
		return pages;
	}

	private static GridView grid(View page) {
		return inner(page.findViewById(R.id.live_other_gridview));
	}


	@Test
	public void liveOtherTabsShowChannelGrids() {
		MainActivity main = tab(R.id.activity_main_live_layout, R.id.live_tab_radiogroup, "央视 卫视 广西");
		((RadioGroup) main.findViewById(R.id.live_tab_radiogroup)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.live_index_viewpager)).getCurrentItem());
		// Ready once both other pages are present, each with 2 channels.
		waitUntil(() -> livePages(main).size() == 2 && grid(livePages(main).get(0)).getCount() == 2 && grid(livePages(main).get(1)).getCount() == 2, 10000);
		GridView grid = null;
		for (View page : livePages(main)) {
			assertEquals(View.GONE, page.findViewById(R.id.live_other_nodata_layout).getVisibility());
			GridView g = grid(page);
			// The grid is chosen by its first title, not by its child index.
			grid = text(g, 0, R.id.item_fragment_live_title).equals("湖南卫视") ? g : grid;
		}
		assertEquals("浙江卫视", text(grid, 1, R.id.item_fragment_live_title));
		// Position 1 is 浙江卫视, opened with id 5 and title ZJTV.
		grid.performItemClick(null, 1, 1);
		Intent intent = next(main, LiveFinalActivity.class);
		assertEquals("5", intent.getStringExtra("id"));
		assertEquals("ZJTV", intent.getStringExtra("title"));
	}

	@Test
	public void liveOtherTabsShowTheNoDataPanelWhenTheServerIsDownAndReloadOnRefresh() throws Exception {
		int port;
		// Takes a free port and closes the socket at once, so nothing listens there yet.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		MainActivity main = main();
		click(main, R.id.activity_main_live_layout);
		main.getSupportFragmentManager().executePendingTransactions();
		MyApplication app = MyApplication.getInstance();
		// Only the CMS host is swapped after the tab opens, so the categories still load, but the
		// pages' channel requests fail and each page shows its no-data panel.
		app.setCmsUrl(app.getCmsUrl().replace(server().base(), "http://127.0.0.1:" + port)); // the category answer is on its way; then the server goes
		waitUntil(() -> livePages(main).size() == 2
				&& livePages(main).get(1).findViewById(R.id.live_other_nodata_layout).getVisibility() == View.VISIBLE, 10000);
		for (View page : livePages(main)) {
			assertEquals(View.VISIBLE, page.findViewById(R.id.live_other_nodata_layout).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.live_other_gridview).getVisibility());
		}
		// A backend started on that same port lets each page's refresh button reload its grid.
		BackendServer back = new BackendServer(port); // the server is back where the pages ask
		back.start();
		try {
			for (View page : livePages(main)) {
				page.findViewById(R.id.live_other_refersh_btn).performClick();
			}
			for (View page : livePages(main)) {
				assertTrue(waitUntil(() -> page.findViewById(R.id.live_other_gridview).getVisibility() == View.VISIBLE, 10000));
				assertEquals(2, grid(page).getCount());
			}
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			back.stop();
		}
	}
}
