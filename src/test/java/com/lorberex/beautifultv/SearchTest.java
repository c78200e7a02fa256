/*
 * Covers the search screen: hot terms from the server, live and VOD results in their own tabs, the
 * local search history with delete, a failed search, an empty result and an empty input. search()
 * opens a fresh MainActivity and taps its search button each time, so every call gives a new
 * SearchActivity that reads the history again. searchFor types into the SearchView's inner text
 * field, taps search, waits for the expected live and VOD counts and then pauses 200 ms. History
 * lives in the "preferences" file as comma-terminated terms.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.*;
import static org.junit.Assert.assertEquals;
import static phone.Phone.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search: hot terms, live and VOD results by type, local history with delete, empty result and input. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void start() {
		startApp();
	}

	/** SearchActivity as the top bar's search button opens it. */
	private static SearchActivity search() {
		return (SearchActivity) open(click(main(), R.id.activity_main_search));
	}

	private static TextView field(SearchActivity s) {
		// The SearchView's text field has a framework id, so it is looked up by name.
		return s.findViewById(s.getResources().getIdentifier("android:id/search_src_text", null, null));
	}

	private static GridView live(SearchActivity s) {
		return s.findViewById(R.id.search_live_gridview);
	}

	private static GridView vod(SearchActivity s) {
		return s.findViewById(R.id.search_point_gridview);
	}

	/** Types the term and taps the search button; waits for the answers. */
	private static void searchFor(SearchActivity s, String term, int lives, int vods) {
		field(s).setText(term);
		click(s, R.id.search_back_search_btn);
		// The wait's result is not checked; the assertions that follow catch a wrong count.
		waitUntil(() -> live(s).getCount() == lives && vod(s).getCount() == vods, 10000);
		waitUntil(() -> false, 200);
	}

	@Test
	public void hotTermsComeFromTheServerAndATapSearchesIt() {
		SearchActivity s = search();
		int[] ids = { R.id.search_history_1, R.id.search_history_2, R.id.search_history_3, R.id.search_history_4, R.id.search_history_5,
				R.id.search_history_6 };
		// The sixth slot is filled last in the check, so once it has text all six hot terms are
		// in.
		waitUntil(() -> text(s, ids[5]).length() > 0, 10000);
		String[] hot = { "新闻联播", "甄嬛传", "奔跑吧", "CCTV", "欢乐颂", "好声音" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(hot[i], text(s, ids[i]));
			assertEquals(View.VISIBLE, s.findViewById(ids[i]).getVisibility());
		}
		searchFor(s, "西", 2, 1); // the earlier search's results give way to the hot term's
		click(s, R.id.search_history_2);
		// The wait holds until the earlier results for 西 are replaced by the hot term's.
		waitUntil(() -> vod(s).getAdapter().getCount() > 0 && text(vod(s), 0, R.id.item_grid_cell_title).equals("甄嬛传"), 10000);
		waitUntil(() -> false, 200);
		assertEquals("甄嬛传", field(s).getText().toString());
		assertEquals("甄嬛传", text(vod(s), 0, R.id.item_grid_cell_title));
		assertEquals(1, vod(s).getCount());
		assertEquals(0, live(s).getCount());
		vod(s).performItemClick(null, 0, 0);
		// The single TV result opens its detail screen with id 2201.
		assertEquals("2201", next(s, VideoTVFinalActivity.class).getStringExtra("id"));
	}

	@Test
	public void aSearchShowsLiveAndVodResultsInTheirTabsAndOpensThemByType() {
		SearchActivity s = search();
		searchFor(s, "西", 2, 1);
		assertEquals("广西卫视", text(live(s), 0, R.id.item_search_live_title));
		assertEquals("广西新闻频道", text(live(s), 1, R.id.item_search_live_title));
		assertEquals("北京遇上西雅图", text(vod(s), 0, R.id.item_grid_cell_title));
		click(s, R.id.search_live_btn);
		assertEquals(View.VISIBLE, live(s).getVisibility());
		assertEquals(View.GONE, vod(s).getVisibility());
		// The second live result is channel 7, opened with its stream URL.
		live(s).performItemClick(null, 1, 1);
		Intent channel = next(s, LiveFinalActivity.class);
		assertEquals("7", channel.getStringExtra("id"));
		assertEquals(server().base() + "/media/live/7/video.m3u8", channel.getStringExtra("url"));
		click(s, R.id.search_point_btn);
		assertEquals(View.GONE, live(s).getVisibility());
		assertEquals(View.VISIBLE, vod(s).getVisibility());
		vod(s).performItemClick(null, 0, 0);
		Intent movie = next(s, VideoMovieFinalActivity.class);
		assertEquals("1301", movie.getStringExtra("id"));
		assertEquals("北京遇上西雅图", movie.getStringExtra("title"));
	}

	@Test
	public void theLocalHistoryComesBackAndATermCanBeDeleted() {
		SearchActivity s = search();
		searchFor(s, "西", 2, 1);
		searchFor(s, "CCTV", 3, 0);
		SearchActivity again = search();
		// A tap on the field shows the stored history list.
		field(again).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_list_view_layout).getVisibility());
		ListView history = again.findViewById(R.id.search_history_list_view);
		assertEquals(2, history.getCount());
		assertEquals("CCTV", text(history, 0, R.id.item_search_history_text)); // newest first
		View second = history.getAdapter().getView(1, null, history);
		assertEquals("西", text(second, R.id.item_search_history_text));
		second.findViewById(R.id.item_search_history_delete).performClick();
		assertEquals(1, history.getAdapter().getCount());
		// Deleting 西 rewrites the stored history to the remaining term followed by a comma.
		assertEquals("CCTV,", again.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("history", ""));
		history.performItemClick(null, 0, 0); // a history tap searches its term
		waitUntil(() -> live(again).getCount() == 3, 10000);
		assertEquals("CCTV-5 体育", text(live(again), 1, R.id.item_search_live_title));
		// A new screen still lists one term, so the repeated CCTV search did not add a duplicate.
		assertEquals(1, ((ListView) search().findViewById(R.id.search_history_list_view)).getAdapter().getCount());
	}

	@Test
	public void aFailedSearchLeavesNoOldTiles() {
		SearchActivity s = search();
		searchFor(s, "西", 2, 1);
		// The same term is searched again against a dead CMS, and after 500 ms both grids are
		// empty.
		MyApplication.getInstance().setCmsUrl(DOWN);
		click(s, R.id.search_back_search_btn);
		waitUntil(() -> false, 500);
		assertEquals(0, live(s).getCount());
		assertEquals(0, vod(s).getCount());
	}

	@Test
	public void anEmptyResultSaysNothingWasFound() {
		SearchActivity s = search();
		field(s).setText("无此节目");
		// An empty result toasts once for the search, then each tab toasts its own message when
		// opened.
		assertEquals("没有找到此内容，换一个关键词试试", toastAfter(() -> click(s, R.id.search_back_search_btn)));
		click(s, R.id.search_live_btn);
		assertEquals("直播没有搜索到相关内容", toast());
		click(s, R.id.search_point_btn);
		assertEquals("点播没有搜索到相关内容", toast());
	}

	@Test
	public void anEmptyInputIsRefused() {
		SearchActivity s = search();
		click(s, R.id.search_back_search_btn);
		assertEquals("输入值不能为空哦", toast());
		// An empty input is refused with a toast, and the results area stays hidden.
		assertEquals(View.GONE, s.findViewById(R.id.search_scrollview).getVisibility());
	}
}
