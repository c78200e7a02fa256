/*
 * Walks the special-topics chain: a bare FragmentActivity hosts SpecialFragment, whose ViewPager
 * holds one child fragment per topic type; each child's grid lists topics, a topic opens
 * SpecialActivity with its videos, and a video opens the screen for its kind. topics finds a
 * page's fragment by the tag FragmentPagerAdapter gives it and returns null until that fragment
 * and its view exist, so the test polls it inside waitUntil.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.*;
import static org.junit.Assert.assertEquals;
import static phone.Phone.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.fragment.SpecialFragment;
import com.lorberex.ladybug.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Special topics: SpecialFragment (its own start of the chain; MainActivity never creates it, so a plain
 * FragmentActivity hosts it) → SpecialFragmentOther's topic grid → SpecialActivity's videos → the video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

	@Before
	public void start() {
		startApp();
	}

	private static GridView topics(Fragment special, int page) {
		// The tag is "android:switcher:", the pager's view id, ":" and the page index.
		Fragment f = special.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.special_index_viewpager + ":" + page);
		return f == null || f.getView() == null ? null
				: (GridView) inner(f.getView().findViewById(R.id.special_other_gridview));
	}

	@Test
	public void topicTypesGridVideosAndAVideoScreen() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SpecialFragment special = new SpecialFragment();
		// The fragment goes into the host's content frame; the commit runs later on the main
		// thread, not at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, special).commit();
		// Waits until both pages are built and loaded: page 0 with two topics, page 1 with one.
		waitUntil(() -> topics(special, 1) != null && topics(special, 1).getCount() == 1 && topics(special, 0).getCount() == 2, 10000);
		ViewPager types = host.findViewById(R.id.special_index_viewpager);
		assertEquals(2, types.getAdapter().getCount()); // 热门专题, 经典回顾
		GridView grid = topics(special, 0);
		assertEquals("暑期档大片", text(grid, 0, R.id.item_grid_cell_title));
		assertEquals("追剧时间", text(grid, 1, R.id.item_grid_cell_title));
		assertEquals("综艺经典", text(topics(special, 1), 0, R.id.item_grid_cell_title));
		// a topic opens its page with its videos
		GridView classics = topics(special, 1);
		// Taps the only classics topic: position 0, id 0; no view is needed.
		classics.performItemClick(null, 0, 0);
		Intent topic = next(host, SpecialActivity.class);
		// The topic's id, title and description reach SpecialActivity as extras.
		assertEquals("121", topic.getStringExtra("id"));
		assertEquals("综艺经典", topic.getStringExtra("title"));
		assertEquals("那些年的综艺。", topic.getStringExtra("desc"));
		SpecialActivity page = (SpecialActivity) open(topic);
		GridView videos = page.findViewById(R.id.special_gridview);
		// The topic's videos load asynchronously; three are expected.
		waitUntil(() -> videos.getCount() == 3, 10000);
		assertEquals("综艺经典", text(page, R.id.special_titletext));
		assertEquals("那些年的综艺。", text(page, R.id.special_desctext));
		assertEquals("爸爸去哪儿", text(videos, 0, R.id.item_grid_cell_title));
		// a video opens the screen of its kind
		Class<?>[] screens = { VideoVarietyFinalActivity.class, VideoVarietyFinalActivity.class, VideoTVFinalActivity.class };
		String[] ids = { "3102", "3201", "2201" };
		for (int i = 0; i < 3; i++) {
			videos.performItemClick(null, i, i);
			assertEquals(ids[i], next(page, screens[i]).getStringExtra("id"));
		}
		// and a movie topic opens the movie screen
		grid.performItemClick(null, 0, 0);
		SpecialActivity movies = (SpecialActivity) open(next(host, SpecialActivity.class));
		GridView films = movies.findViewById(R.id.special_gridview);
		waitUntil(() -> films.getCount() == 3, 10000);
		films.performItemClick(null, 0, 0);
		Intent film = next(movies, VideoMovieFinalActivity.class);
		assertEquals("1101", film.getStringExtra("id"));
		assertEquals("战狼行动", film.getStringExtra("title"));
	}
}
