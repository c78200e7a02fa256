/*
 * Covers the upload screen: the user's list of uploads, the post dialog, uploads of picked files
 * that the server then inserts as rows, edit and delete, and picking files on Upload_SearchSD. The
 * card is simulated by files written to the app's external files directory and by a content
 * provider under the media store authority that answers the picker's queries; thumbnails and video
 * metadata come from Robolectric shadows. UploadActivity keeps its picked paths in the static
 * fields path1 and path2, so setUp clears them before each test. Uploads and list loads run
 * asynchronously, so tests wait up to 10 s for a row.
 */
package com.lorberex.beautifultv;

import static phone.Phone.intent;
import static com.lorberex.beautifultv.MainShellTest.DOWN;
import static com.lorberex.beautifultv.MainShellTest.next;
import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.media.*;
import android.net.*;
import android.provider.*;
import android.view.*;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.entity.UploadListData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.function.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import phone.Phone;

/** Upload: the user's list, the upload dialog, the multipart upload with its insert, edit/delete, picking from the SD card. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * Used for the external files directory and the preferences the tests read.
	 */
	private Application app;
	/**
	 * Known bytes for the two files, so what the server serves back can be compared byte for byte.
	 */
	private final byte[] picture = "picture bytes".getBytes(StandardCharsets.UTF_8), video = "video bytes".getBytes(StandardCharsets.UTF_8);

	@Before
	public void setUp() {
		Phone.startApp();
		app = RuntimeEnvironment.getApplication();
		// Static fields would keep picks from an earlier test.
		UploadActivity.path1 = ""; // the static picks of a fresh start
		UploadActivity.path2 = "";
	}

	private Activity openFromMain() {
		// Opened from main with uploadsize 0, the screen shows its upload dialog at once;
		// pickScreen and post take it as the latest dialog.
		return Phone.open(intent(UploadActivity.class, "from", "main", "uploadsize", "0"));
	}

	/** Upload_SearchSD as the upload dialog's add button opens it. */
	private Intent pickScreen() {
		Activity a = openFromMain();
		// The dialog's add button starts the picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_add_photo).performClick();
		return next(a, Upload_SearchSD.class);
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.activity_upload_gridview);
	}

	/** Fills the open upload dialog and taps 上传; returns the dialog. */
	private static Dialog post(String title, String desc, String type) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.activity_show_upload_title)).setText(title);
		((EditText) d.findViewById(R.id.activity_show_upload_desc)).setText(desc);
		((EditText) d.findViewById(R.id.activity_show_upload_type)).setText(type);
		d.findViewById(R.id.activity_show_upload_upload).performClick();
		return d;
	}

	private static boolean shows(Activity a, int rows, String text) {
		// True only when the list has exactly this many rows and some view on screen shows the
		// text.
		return grid(a).getAdapter().getCount() == rows && Phone.texts(a).contains(text);
	}

	/** The phone's media store as Upload_SearchSD queries it: the rows for each uri, or null (no SD card). */
	private static void mediaStore(Function<Uri, Cursor> rows) {
		// Registered under the MediaStore authority so the picker's queries reach the lambda; only
		// query answers, the other operations return null or 0.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows.apply(u); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
	}

	/** A card holding clip.mp4 (a 5 s video) and pic.jpg; ticks cells (0 the video, 1 the picture) on Upload_SearchSD and returns the screen its 完成 opens. */
	private Activity pick(int... cells) throws Exception {
		// card(1) holds the clip in cell 0 and pic.jpg in cell 1.
		GridView grid = card(1);
		for (int i : cells) {
			// getView with no recycled view builds a fresh cell, so its check box reaches the
			// adapter's listener even if the cell is off screen.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.upload_check_box).performClick();
		}
		return Phone.open(done(grid));
	}

	/** Taps 完成 on Upload_SearchSD; returns the intent of the upload screen it opens. */
	private static Intent done(GridView grid) {
		// The grid's context is the picker activity that holds the 完成 button.
		Activity sd = (Activity) grid.getContext();
		sd.findViewById(R.id.upload_select_ok).performClick();
		return next(sd, UploadActivity.class);
	}

	/** Upload_SearchSD on a card holding clip.mp4 (a 5 s video) and the pictures pic.jpg and more; returns its grid once filled. */
	private GridView card(int pictures) throws Exception {
		// The rows' _data paths point to these files in the external files directory.
		File dir = app.getExternalFilesDir(null), pic = new File(dir, "pic.jpg"), clip = new File(dir, "clip.mp4");
		Files.write(pic.toPath(), picture);
		Files.write(clip.toPath(), video);
		// the phone's thumbnails, and its decoder's reading of the clip: 64x64, 5000 ms, a frame at the middle
		Bitmap thumb = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		ShadowMediaStore.setStubBitmapForThumbnails(thumb);
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		// 2,500,000 µs is the middle of the 5000 ms clip.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 2_500_000, thumb);
		mediaStore(u -> {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "_display_name", "_data", "duration" });
			// The video uri gets the single clip row; any other uri gets the picture rows.
			boolean videos = u.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			for (int i = 0; i < (videos ? 1 : pictures); i++) {
				// The first picture is pic.jpg, then pic1.jpg, pic2.jpg and on; card(30) lists
				// pic.jpg to pic29.jpg, of which only pic.jpg is on disk.
				String name = i == 0 ? "pic.jpg" : "pic" + i + ".jpg";
				// The clip reports a duration of 5000; pictures have none.
				c.addRow(videos ? new Object[] { 2, "clip", "clip.mp4", clip.getPath(), "5000" } : new Object[] { 1 + i, "pic", name, new File(dir, name).getPath(), null });
			}
			return c;
		});
		GridView grid = Phone.open(pickScreen()).findViewById(R.id.upload_grid);
		// One video plus the pictures, e.g. 31 cells for card(30).
		assertTrue(Phone.waitUntil(() -> grid.getCount() == 1 + pictures, 10000));
		return grid;
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the url straight from the server, outside the app.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void pickedImageAndVideoUploadThenInsertShowsTheRow() throws Exception {
		Activity a = pick(0, 1);
		a.findViewById(R.id.activity_myupload).performClick();
		post("我的小片", "", "生活");
		UploadListData[] rows = new UploadListData[1]; // the placeholder row, then the server's row once inserted
		// Each poll stores the first row; the wait ends once that row has a non-empty play url.
		assertTrue(Phone.waitUntil(() -> shows(a, 1, "我的小片") && !(rows[0] = (UploadListData) grid(a).getAdapter().getItem(0)).getPlayUrl().isEmpty(), 10000));
		assertTrue(Phone.texts(a).contains("待审核"));
		UploadListData row = rows[0];
		// The server serves back exactly the uploaded video at the play url and the picture at the
		// video image url.
		assertArrayEquals(video, fetch(row.getPlayUrl()));
		assertArrayEquals(picture, fetch(row.getVideoImage()));
		assertTrue(Phone.texts(a).contains("今天"));
		// The type is added to the uploadhistory preference with a trailing comma.
		assertEquals("生活,", app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("uploadhistory", ""));
		grid(a).performItemClick(null, 0, 0);
		// Tapping the row starts a view intent on the play url.
		Intent play = Phone.next(a, 10000);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(row.getPlayUrl(), play.getDataString());
	}

	@Test
	public void ticksOnALongCardSurviveScrollingAndAVideoAloneIsRecordedInSeconds() throws Exception {
		// Thirty pictures plus the clip, enough that the grid must scroll and reuse its cells.
		GridView grid = card(30);
		// Lets the grid lay out its children so getChildAt finds them.
		Phone.passTime(100);
		Activity sd = (Activity) grid.getContext();
		((CheckBox) grid.getChildAt(0).findViewById(R.id.upload_check_box)).performClick(); // clip.mp4
		((CheckBox) grid.getChildAt(1).findViewById(R.id.upload_check_box)).performClick(); // pic.jpg
		// Clears earlier toasts so the check below sees only what scrolling showed.
		ShadowToast.reset();
		// Scrolling away and back reuses the cell views; the ticks must stay, so the button still
		// counts both and no toast appears.
		grid.scrollListBy(3000);
		grid.scrollListBy(-3000);
		assertEquals("完成2/2", Phone.text(sd, R.id.upload_select_ok));
		assertNull(Phone.toast());
		((CheckBox) grid.getChildAt(1).findViewById(R.id.upload_check_box)).performClick(); // the picture after all not
		Activity a = Phone.open(done(grid));
		a.findViewById(R.id.activity_myupload).performClick();
		post("我的小片", "", "");
		UploadListData[] rows = new UploadListData[1];
		assertTrue(Phone.waitUntil(() -> shows(a, 1, "我的小片") && !(rows[0] = (UploadListData) grid(a).getAdapter().getItem(0)).getPlayUrl().isEmpty(), 10000));
		assertArrayEquals(video, fetch(rows[0].getPlayUrl()));
		// The clip's 5000 ms is recorded as 5 seconds.
		assertEquals("5", rows[0].getVideoTime());
	}

	@Test
	public void aPickedPictureIsShrunkBesideItselfWhenTheScreenComesBack() throws Exception {
		GridView grid = card(1);
		// Ticks only the picture, in cell 1.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.upload_check_box).performClick(); // pic.jpg
		// The controller is kept so the lifecycle can be driven by hand.
		ActivityController<UploadActivity> c = Robolectric.buildActivity(UploadActivity.class, done(grid)).setup();
		c.get().findViewById(R.id.activity_myupload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_rule).performClick(); // the rules, and back
		// After the full stop, restart and resume round, upimage.jpg must exist in the directory
		// of pic.jpg.
		c.pause().stop().restart().start().resume();
		assertTrue(new File(app.getExternalFilesDir(null), "upimage.jpg").exists());
	}

	@Test
	public void withTheServerDownATextPostOrOnePickedFileToasts() throws Exception {
		// The ugc base points at DOWN before anything is posted.
		MyApplication.getInstance().setUgcUrl(DOWN + "/ugc");
		openFromMain();
		post("街头小景", "路口的老榕树", "");
		assertTrue(Phone.toastSays("网络不稳定，上传失败！"));
		// Clears the first toast so the second check cannot match it.
		ShadowToast.reset();
		// pick(1) ticks only the picture.
		Activity a = pick(1);
		a.findViewById(R.id.activity_myupload).performClick();
		post("我的小片", "", "");
		assertTrue(Phone.toastSays("网络不稳定，上传失败！"));
	}

	@Test
	public void textOnlyPostNeedsADescriptionAndAppearsInTheList() {
		Activity a = openFromMain();
		post("街头小景", "", "生活");
		// With no files and no description a title alone is refused.
		assertEquals("视频图片或者内容至少有一样,不能都为空", Phone.toast());
		Dialog d = post("街头小景", "路口的老榕树", "生活");
		assertTrue(Phone.waitUntil(() -> "上传成功".equals(Phone.toast()) && shows(a, 1, "街头小景"), 10000));
		// A successful post closes the dialog.
		assertTrue(!d.isShowing());
		a.findViewById(R.id.activity_myupload).performClick();
		// upload_near_1 shows the most recent type from the history.
		TextView recent = ShadowDialog.getLatestDialog().findViewById(R.id.upload_near_1);
		assertEquals("生活", recent.getText().toString());
		recent.performClick();
		// Tapping the chip puts its label and a comma into the type field.
		assertEquals("生活,", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_type)).getText().toString());
		post("江边夜景", "灯火", "生活,新闻,"); // the chip's label and one typed after it
		assertTrue(Phone.waitUntil(() -> shows(a, 2, "江边夜景"), 10000));
		// The history becomes 生活,新闻, with 生活 stored only once.
		assertEquals("生活,新闻,", app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("uploadhistory", ""));
		a.findViewById(R.id.activity_myupload).performClick();
		// The first chip now shows 新闻, the type added last.
		assertEquals("新闻", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upload_near_1)).getText().toString());
	}

	@Test
	public void dialogRefusesMissingOrLongTitleAndUnagreedTerms() {
		Activity a = openFromMain();
		// The rules and help screens open from the dialog; the dialog is still the latest one
		// afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_rule).performClick();
		Phone.open(next(a, UploadNewRuleActivity.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_help).performClick();
		Phone.open(next(a, UploadNewHelpActivity.class));
		post("", "说明", "");
		assertEquals("标题不能为空", Phone.toast());
		// Twenty-one characters, one more than the twenty the toast allows.
		post("一二三四五六七八九十一二三四五六七八九十一", "说明", "");
		assertEquals("请输入少于20字的标题", Phone.toast());
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_checkBox)).setChecked(false);
		post("标题", "说明", "");
		assertEquals("请同意上传条款", Phone.toast());
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_back).performClick();
		// The new dialog starts with the terms box ticked again, so the post goes through.
		a.findViewById(R.id.activity_myupload).performClick(); // a new dialog, its terms box ticked
		post("标题", "说明", "");
		assertTrue(Phone.toastSays("上传成功"));
	}

	@Test
	public void editDeletesSelectedThenAll() throws Exception {
		Activity a = openFromMain();
		post("甲", "一", "");
		assertTrue(Phone.waitUntil(() -> shows(a, 1, "甲"), 10000));
		a.findViewById(R.id.activity_myupload).performClick();
		// Each new post needs the dialog opened again through activity_myupload.
		post("乙", "二", "");
		assertTrue(Phone.waitUntil(() -> shows(a, 2, "乙"), 10000));
		a.findViewById(R.id.activity_upload_edit).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_upload_delete_layout).getVisibility());
		GridView grid = grid(a);
		// Lets the grid lay out its cells so getChildAt finds them.
		Phone.passTime(100);
		((CheckBox) grid.getChildAt(0).findViewById(R.id.item_upload_check_box)).performClick(); // 乙, the newest
		a.findViewById(R.id.activity_upload_edit).performClick(); // 完成, then 编辑 again: the rows are drawn anew
		a.findViewById(R.id.activity_upload_edit).performClick();
		Phone.passTime(100);
		// The tick given before the redraw is still shown on the newest row.
		assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.item_upload_check_box)).isChecked());
		a.findViewById(R.id.activity_upload_delete_btn).performClick();
		// Delete removes only the ticked row, leaving 甲.
		assertEquals(1, grid.getAdapter().getCount());
		// A fresh screen loads the list from the server, which now holds only 甲.
		Activity again = openFromMain();
		assertTrue(Phone.waitUntil(() -> shows(again, 1, "甲") && !Phone.texts(again).contains("乙"), 10000));
		again.findViewById(R.id.activity_upload_delete_all_btn).performClick();
		// Delete all reports success in a toast and empties the list.
		assertTrue(Phone.toastSays("删除成功"));
		assertEquals(0, grid(again).getAdapter().getCount());
		// The server's list for this device, keyed by devicetoken from AppUtils.getPhoneInfo, must
		// now be empty JSON.
		String list = Phone.server().base() + "/ugc/android/UgcList?devicetoken=" + AppUtils.getPhoneInfo(app);
		assertEquals("[]", new String(fetch(list), StandardCharsets.UTF_8));
	}

	@Test
	public void pickingFromAnEmptyCardOrWithoutACardSaysSo() {
		// No provider is registered yet, and the scan finds no rows.
		Intent pickIntent = pickScreen();
		Activity pick = Phone.open(pickIntent);
		assertTrue(Phone.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000)); // the scan's progress dialog
		assertEquals(0, ((GridView) pick.findViewById(R.id.upload_grid)).getAdapter().getCount());
		pick.findViewById(R.id.upload_select_ok).performClick();
		// 完成 with nothing ticked is refused.
		assertEquals("您尚未选择任何视频或图片", Phone.toast());
		mediaStore(u -> null); // no SD card
		// Reopening with the same intent now gets a null cursor and reports the missing card.
		Phone.open(pickIntent);
		assertTrue(Phone.toastSays("未检测到sd卡,无法上传!"));
	}
}
