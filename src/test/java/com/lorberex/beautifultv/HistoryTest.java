/*
 * Seeds the local database through DBAdapter with MyCenterData rows, then opens
 * MyCenterHistoryActivity to check the listing order, where each tap leads, and the edit, delete
 * and delete-all paths. The "History" table backs the screen when no index extra is given, and the
 * "Collection" table backs it when one is. Rows are written before the activity is built because
 * the screen reads the table while it is set up; the db field opened for each test then checks
 * what remains after a delete.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

/** History and favourites (MyCenterHistoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Opened before each test and used only to query what the screen left in the tables.
	 */
	private DBAdapter db;

	@Before
	public void openDb() {
		db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
	}

	/** A row as the live and video screens store it on opening, collecting or booking. */
	static void row(String table, String id, String title, String type, String time, String seriesflag, String start, String end) {
		MyCenterData d = new MyCenterData();
		d.id = id;
		d.title = title;
		d.type = type;
		d.time = time;
		d.img = Phone.server().base() + "/img/x/" + id + ".png";
		d.seriesflag = seriesflag;
		d.startTime = start;
		d.endTime = end;
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insert(d, table);
	}

	/**
	 * Leaving the index extra out selects the history table, and the tests pass "yes" to select
	 * favourites.
	 */
	private static MyCenterHistoryActivity open(String index) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCenterHistoryActivity.class);
		if (index != null) {
			i.putExtra("index", index);
		}
		return Robolectric.buildActivity(MyCenterHistoryActivity.class, i).setup().get();
	}

	@Test
	public void historyListsNewestFirstAndOpensEachKindOfScreen() {
		row("History", "1", "CCTV1", "1000", "2024年06月01日", null, null, null);
		row("History", "1101", "战狼行动", "1003", "2024年06月02日", "0", null, null);
		row("History", "2201", "甄嬛传", "1002", "2024年06月02日", null, null, null);
		row("History", "3101", "奔跑吧", "1001", "2024年06月03日", "1", null, null);
		MyCenterHistoryActivity a = open(null);
		assertEquals("观看历史", Phone.text(a, R.id.activity_my_center_history_title));
		GridView grid = a.findViewById(R.id.activity_my_center_history_gridview);
		// Rows appear in reverse insertion order: the item added last comes first and CCTV1, added
		// first, comes last.
		assertEquals(4, grid.getCount());
		assertEquals("2024年06月03日\n点播\n奔跑吧\n", Phone.texts(grid.getChildAt(0)));
		assertEquals("2024年06月02日\n点播\n甄嬛传\n", Phone.texts(grid.getChildAt(1)));
		// This row has the same day as the row above it, so its date label is left out and only
		// the tag and title show.
		assertEquals("点播\n战狼行动\n", Phone.texts(grid.getChildAt(2)));
		// Type 1000 is tagged as live and the other three types as on-demand.
		assertEquals("2024年06月01日\n直播\nCCTV1\n", Phone.texts(grid.getChildAt(3)));

		Class<?>[] screens = { VideoVarietyFinalActivity.class, VideoTVFinalActivity.class, VideoMovieFinalActivity.class, LiveFinalActivity.class };
		String[] ids = { "3101", "2201", "1101", "1" };
		// The expected targets follow the display order: type 1001 opens the variety screen, 1002
		// the TV screen, 1003 the movie screen and 1000 the live screen, each with the row's id.
		for (int p = 0; p < 4; p++) {
			Phone.tap(grid, p);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[p].getName(), next.getComponent().getClassName());
			assertEquals(ids[p], next.getStringExtra("id"));
		}
	}

	@Test
	public void favouritesEditSelectDeleteAndDeleteAll() {
		row("Collection", "1101", "战狼行动", "1003", "2024年06月01日", "0", null, null);
		row("Collection", "2201", "甄嬛传", "1002", "2024年06月02日", null, null, null);
		row("Collection", "3101", "奔跑吧", "1001", "2024年06月03日", "1", null, null);
		MyCenterHistoryActivity a = open("yes");
		assertEquals("我的收藏", Phone.text(a, R.id.activity_my_center_history_title));
		GridView grid = a.findViewById(R.id.activity_my_center_history_gridview);
		a.findViewById(R.id.activity_my_center_history_edit).performClick();
		// Lets 100 ms pass so the delete bar and check boxes are laid out before they are checked.
		Phone.passTime(100);
		assertTrue(a.findViewById(R.id.activity_my_center_delete_layout).isShown());
		CheckBox first = grid.getChildAt(0).findViewById(R.id.item_my_center_check_box);
		assertTrue(first.isShown());
		// Checks positions 0 and 2, which are 3101 and 1101 in the newest-first order, so only
		// 2201 may survive the delete.
		first.performClick();
		((CheckBox) grid.getChildAt(2).findViewById(R.id.item_my_center_check_box)).performClick();
		a.findViewById(R.id.activity_my_center_delete_btn).performClick();
		assertEquals(1, grid.getCount());
		Phone.passTime(100);
		assertTrue(Phone.texts(grid.getChildAt(0)).endsWith("甄嬛传\n"));
		assertNull(db.queryOneData("3101", "Collection"));
		assertNull(db.queryOneData("1101", "Collection"));
		assertNotNull(db.queryOneData("2201", "Collection"));

		// Delete-all empties the grid, and the table query then returns null rather than an empty
		// list.
		a.findViewById(R.id.activity_my_center_delete_all_btn).performClick();
		assertEquals(0, grid.getCount());
		assertNull(db.queryAllData("Collection"));
	}

	@Test
	public void aCheckedFavouriteStaysCheckedWhenScrolledAwayAndBack() {
		// Ids run from 1101 to 1130, so the newest row, 片29, has id 1130.
		for (int i = 0; i < 30; i++) {
			row("Collection", "" + (1101 + i), "片" + i, "1003", "2024年06月01日", "0", null, null);
		}
		MyCenterHistoryActivity a = open("yes");
		GridView grid = a.findViewById(R.id.activity_my_center_history_gridview);
		a.findViewById(R.id.activity_my_center_history_edit).performClick();
		Phone.passTime(100);
		((CheckBox) grid.getChildAt(0).findViewById(R.id.item_my_center_check_box)).performClick(); // 片29, the newest
		// Scrolling far down and back makes the grid recycle its row views, so the check mark must
		// come from the screen's own state rather than from the reused CheckBox.
		grid.scrollListBy(3000);
		grid.scrollListBy(-3000);
		assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.item_my_center_check_box)).isChecked());
		a.findViewById(R.id.activity_my_center_delete_btn).performClick();
		// 30 rows minus the one checked leaves 29.
		assertEquals(29, grid.getCount());
		assertNull(db.queryOneData("1130", "Collection"));
	}

	@Test
	public void emptyHistoryHasNothingToEdit() {
		MyCenterHistoryActivity a = open(null);
		assertEquals(0, ((GridView) a.findViewById(R.id.activity_my_center_history_gridview)).getCount());
		// With no rows, the edit button must not bring up the delete bar.
		a.findViewById(R.id.activity_my_center_history_edit).performClick();
		assertFalse(a.findViewById(R.id.activity_my_center_delete_layout).isShown());
	}
}
