package com.lorberex.beautifultv;

import static phone.Phone.intent;
import static com.lorberex.beautifultv.GuangXiTest.opened;
import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.database.*;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import phone.Phone;

/** Upload: the user's list, the upload dialog, the multipart upload with its insert, edit/delete, picking from the SD card. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private Application app;
	private final byte[] picture = "picture bytes".getBytes(StandardCharsets.UTF_8), video = "video bytes".getBytes(StandardCharsets.UTF_8);

	@Before
	public void setUp() {
		Phone.startApp();
		app = RuntimeEnvironment.getApplication();
		UploadActivity.path1 = ""; // the static picks of a fresh start
		UploadActivity.path2 = "";
	}

	private Activity openFromMain() {
		return Phone.open(intent(UploadActivity.class, "from", "main", "uploadsize", "0"));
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
		return grid(a).getAdapter().getCount() == rows && Phone.texts(a).contains(text);
	}

	/** Upload_SearchSD's result for one image and one video, built as its 完成 button builds it. */
	private Intent pickedImageAndVideo() throws Exception {
		File dir = app.getExternalFilesDir(null), pic = new File(dir, "pic.jpg"), clip = new File(dir, "clip.mp4");
		Files.write(pic.toPath(), picture);
		Files.write(clip.toPath(), video);
		Intent i = new Intent(app, UploadActivity.class);
		UploadActivity.name1 = "pic.jpg";
		UploadActivity.path1 = pic.getPath();
		UploadActivity.uploadSize = "2";
		i.putExtra("uploadsize", "2").putExtra("path1", pic.getPath()).putExtra("size1", pic.length()).putExtra("title1", "pic.jpg")
				.putExtra("times1", "0");
		UploadActivity.name2 = "clip";
		UploadActivity.path2 = clip.getPath();
		i.putExtra("path2", clip.getPath()).putExtra("size2", clip.length()).putExtra("title2", "clip").putExtra("times2", "5000");
		return i;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void pickedImageAndVideoUploadThenInsertShowsTheRow() throws Exception {
		Activity a = Phone.open(pickedImageAndVideo());
		a.findViewById(R.id.activity_myupload).performClick();
		post("我的小片", "", "生活");
		UploadListData[] rows = new UploadListData[1]; // the placeholder row, then the server's row once inserted
		assertTrue(Phone.waitUntil(() -> shows(a, 1, "我的小片") && !(rows[0] = (UploadListData) grid(a).getAdapter().getItem(0)).getPlayUrl().isEmpty(), 10000));
		assertTrue(Phone.texts(a).contains("待审核"));
		UploadListData row = rows[0];
		assertArrayEquals(video, fetch(row.getPlayUrl()));
		assertArrayEquals(picture, fetch(row.getVideoImage()));
		assertTrue(Phone.texts(a).contains("今天"));
		assertEquals("生活,", app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("uploadhistory", ""));
		grid(a).performItemClick(null, 0, 0);
		Intent play = Phone.next(a, 10000);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(row.getPlayUrl(), play.getDataString());
	}

	@Test
	public void uploadServerDownToasts() throws Exception {
		MyApplication.getInstance().setUgcUrl("http://127.0.0.1:1/ugc");
		Activity a = Phone.open(pickedImageAndVideo());
		a.findViewById(R.id.activity_myupload).performClick();
		post("我的小片", "", "");
		assertTrue(Phone.toastSays("网络不稳定，上传失败！"));
	}

	@Test
	public void textOnlyPostNeedsADescriptionAndAppearsInTheList() {
		Activity a = openFromMain();
		post("街头小景", "", "生活");
		assertEquals("视频图片或者内容至少有一样,不能都为空", Phone.toast());
		Dialog d = post("街头小景", "路口的老榕树", "生活");
		assertTrue(Phone.waitUntil(() -> "上传成功".equals(Phone.toast()) && shows(a, 1, "街头小景"), 10000));
		assertTrue(!d.isShowing());
		a.findViewById(R.id.activity_myupload).performClick();
		TextView recent = ShadowDialog.getLatestDialog().findViewById(R.id.upload_near_1);
		assertEquals("生活", recent.getText().toString());
		recent.performClick();
		assertEquals("生活,", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_type)).getText().toString());
	}

	@Test
	public void dialogRefusesMissingOrLongTitleAndUnagreedTerms() {
		Activity a = openFromMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_rule).performClick();
		Phone.open(opened(a, UploadNewRuleActivity.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_help).performClick();
		Phone.open(opened(a, UploadNewHelpActivity.class));
		post("", "说明", "");
		assertEquals("标题不能为空", Phone.toast());
		post("一二三四五六七八九十一二三四五六七八九十一", "说明", "");
		assertEquals("请输入少于20字的标题", Phone.toast());
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_checkBox)).setChecked(false);
		post("标题", "说明", "");
		assertEquals("请同意上传条款", Phone.toast());
	}

	@Test
	public void editDeletesSelectedThenAll() throws Exception {
		Activity a = openFromMain();
		post("甲", "一", "");
		assertTrue(Phone.waitUntil(() -> shows(a, 1, "甲"), 10000));
		a.findViewById(R.id.activity_myupload).performClick();
		post("乙", "二", "");
		assertTrue(Phone.waitUntil(() -> shows(a, 2, "乙"), 10000));
		a.findViewById(R.id.activity_upload_edit).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_upload_delete_layout).getVisibility());
		GridView grid = grid(a);
		((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_upload_check_box)).setChecked(true); // 乙, the newest
		a.findViewById(R.id.activity_upload_delete_btn).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		Activity again = openFromMain();
		assertTrue(Phone.waitUntil(() -> shows(again, 1, "甲") && !Phone.texts(again).contains("乙"), 10000));
		again.findViewById(R.id.activity_upload_delete_all_btn).performClick();
		assertTrue(Phone.toastSays("删除成功"));
		assertEquals(0, grid(again).getAdapter().getCount());
		String list = Phone.server().base() + "/ugc/android/UgcList?devicetoken=" + AppUtils.getPhoneInfo(app);
		assertEquals("[]", new String(fetch(list), StandardCharsets.UTF_8));
	}

	@Test
	public void pickingFromAnEmptyCardOrWithoutACardSaysSo() {
		Activity a = openFromMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_show_upload_add_photo).performClick();
		Intent pickIntent = opened(a, Upload_SearchSD.class);
		Activity pick = Phone.open(pickIntent);
		assertTrue(Phone.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000)); // the scan's progress dialog
		assertEquals(0, ((GridView) pick.findViewById(R.id.upload_grid)).getAdapter().getCount());
		pick.findViewById(R.id.upload_select_ok).performClick();
		assertEquals("您尚未选择任何视频或图片", Phone.toast());
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() { // no SD card: the media store answers nothing
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		Phone.open(pickIntent);
		assertTrue(Phone.toastSays("未检测到sd卡,无法上传!"));
	}
}
