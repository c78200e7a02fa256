package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.CaptureActivity;
import com.lorberex.beautifultv.activity.LoadingActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.activity.SearchActivity;
import com.lorberex.beautifultv.activity.UploadActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Phone;

/** Main shell: tabs, top bar, update check, back key; and the events tab. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	/** Runs the splash against the replacement server until it has filled the server bases. */
	static void splash() {
		Phone.pointAppAtServer();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		Phone.waitUntil(() -> !MyApplication.getInstance().getWap().isEmpty(), 10000);
	}

	/** MainActivity as the splash opens it, with the home tab's first answer in. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("bundle", (android.os.Bundle) null)).setup().get();
		Phone.waitUntil(() -> Phone.texts(main).contains("查看更多"), 10000);
		return main;
	}

	@Before
	public void start() {
		splash();
	}

	private static int icon(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchWithTitlesAndSelectedIcons() {
		MainActivity main = main();
		TextView title = main.findViewById(R.id.activity_title_name);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(R.drawable.activity_main_first_selected, icon(main, R.id.activity_main_first_image));
		int[][] tabs = { { R.id.activity_main_news_layout, R.id.activity_main_news_image, R.drawable.activity_main_news_selected },
				{ R.id.activity_main_live_layout, R.id.activity_main_live_image, R.drawable.activity_main_live_selected },
				{ R.id.activity_main_channel_layout, R.id.activity_main_channel_image, R.drawable.activity_main_channel_selected },
				{ R.id.activity_main_activity_layout, R.id.activity_main_activity_image, R.drawable.activity_main_activity_selected },
				{ R.id.activity_main_special_layout, R.id.activity_main_special_image, R.drawable.activity_main_special_selected } };
		String[] titles = { "新闻", "直播", "频道", "活动", "我的" };
		String[] shows = { "要闻", "央视", "电影", "", "观看历史" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i][0]).performClick();
			String want = shows[i];
			Phone.waitUntil(() -> Phone.texts(main).contains(want), 10000);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(View.VISIBLE, title.getVisibility());
			assertEquals(tabs[i][2], icon(main, tabs[i][1]));
			assertEquals(R.drawable.activity_main_first_unselected, icon(main, R.id.activity_main_first_image));
			assertTrue(titles[i], Phone.texts(main).contains(want));
			assertFalse(Phone.texts(main).contains("查看更多"));
		}
		main.findViewById(R.id.activity_main_logo).performClick();
		Phone.waitUntil(() -> false, 200);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(R.drawable.activity_main_first_selected, icon(main, R.id.activity_main_first_image));
		assertTrue(Phone.texts(main).contains("查看更多"));
	}

	@Test
	public void topBarOpensSearchUploadAndScan() {
		MainActivity main = main();
		main.findViewById(R.id.activity_main_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.activity_main_upload).performClick();
		Intent upload = shadowOf(main).getNextStartedActivity();
		assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("main", upload.getStringExtra("from"));
		assertEquals("0", upload.getStringExtra("uploadsize"));
		main.findViewById(R.id.activity_main_sweep).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(99, scan.requestCode);
	}

	@Test
	public void updateCheckAgainstTmsOffersNewVersion() {
		Phone.server().offerUpdate("9.9", "修复了一些问题", false);
		try {
			MainActivity main = main();
			Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("瓢虫TV  9.9", shadowOf(dialog).getTitle().toString());
			assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
			assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		} finally {
			Phone.server().offerUpdate(null, null, false);
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity main = main();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请选择您确定要退出?", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
		Phone.waitUntil(() -> false, 100);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void eventsTabLoadsTheWapPage() {
		MainActivity main = main();
		main.findViewById(R.id.activity_main_activity_layout).performClick();
		Phone.waitUntil(() -> main.findViewById(R.id.fragment_activity_webview) != null, 5000);
		WebView web = main.findViewById(R.id.fragment_activity_webview);
		assertEquals(Phone.server().base() + "/wap", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void eventsTabLoadsNothingWithoutEntranceAnswer() {
		MyApplication.getInstance().setWap("");
		MainActivity main = main();
		main.findViewById(R.id.activity_main_activity_layout).performClick();
		Phone.waitUntil(() -> main.findViewById(R.id.fragment_activity_webview) != null, 5000);
		assertEquals(null, shadowOf((WebView) main.findViewById(R.id.fragment_activity_webview)).getLastLoadedUrl());
	}
}
