/*
 * Checks the share dialog on the video, live and web screens: a test opens a screen, taps its
 * share button, then a platform button in the dialog, and reads what was shared from
 * SocialService's static lastShared and lastPlatform fields. The @Before clears lastShared so no
 * test reads content left by another. Links for media begin with SHARE_PAGE followed directly by
 * the media id encrypted with the app's AES, then query parameters; mediaId decrypts that id back
 * so the test can compare it.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.ladybug.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.SocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import phone.Phone;

/** The share dialog from the live, video and web screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Fixed start of the share links for live and video media; the encrypted id follows it with no
	 * separator.
	 */
	private static final String SHARE_PAGE = "http://pc.share.example:86/pctv/sharepages/beautitvshare.jsp?mediaid=";

	@Before
	public void bases() {
		Phone.startApp();
		SocialService.lastShared = null;
	}

	/** Taps the screen's share button, then the platform button in the dialog that opens. */
	private static BaseShareContent share(Activity a, int shareButton, int platform) {
		a.findViewById(shareButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// toastAfter wraps the platform tap so the result toast is captured; picking a platform
		// closes the dialog.
		Phone.toastAfter(d.findViewById(platform)::performClick);
		assertFalse(d.isShowing());
		return SocialService.lastShared;
	}

	private static String mediaId(String url) {
		// Cuts the text between the prefix and the first '&' and decrypts it; for the film this
		// yields "1101".
		return new AES().decrypt(url.substring(SHARE_PAGE.length(), url.indexOf('&')));
	}

	@Test
	public void videoScreenSharesTheFilm() {
		VideoMovieFinalActivity a = VideoScreensTest.open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		assertTrue(Phone.waitUntil(() -> Phone.text(a, R.id.videomovie_name).equals("战狼行动"), 10000));

		BaseShareContent s = share(a, R.id.videomovie_share_image, R.id.dialog_share_wx);
		assertEquals(SHARE_MEDIA.WEIXIN, SocialService.lastPlatform);
		assertEquals("《战狼行动》", s.getTitle());
		assertEquals("《特种兵执行边境任务的动作片。》", s.getShareContent());
		// A film's link carries vodtype=vod, seriesflag=0 and sequence=1.
		assertTrue(s.getTargetUrl(), s.getTargetUrl().startsWith(SHARE_PAGE) && s.getTargetUrl().contains("&vodtype=vod&seriesflag=0&sequence=1"));
		assertEquals("1101", mediaId(s.getTargetUrl()));
		assertEquals("http://img/1101.png", s.getShareMedia().getImageUrl());
		assertEquals("分享成功.", Phone.toast());
		SocialService.nextCode = -101; // the platform refuses the next post
		share(a, R.id.videomovie_share_image, R.id.dialog_share_wx);
		// A refused post shows the platform's code in the toast.
		assertEquals("分享失败[-101] 没有授权", Phone.toast());

		s = share(a, R.id.videomovie_share_image, R.id.dialog_share_sina);
		assertEquals(SHARE_MEDIA.SINA, SocialService.lastPlatform);
		// For SINA the title and the link are joined into the content text instead of a separate
		// target url.
		assertTrue(s.getShareContent(), s.getShareContent().startsWith("《战狼行动》" + SHARE_PAGE));
		assertEquals("http://img/1101.png", s.getShareMedia().getImageUrl());
		assertEquals("分享成功.", Phone.toast());
	}

	@Test
	public void liveScreenSharesTheChannel() {
		Activity a = Phone.open(Phone.intent(LiveFinalActivity.class, "id", "4", "img", "http://img/live4.png", "title", "湖南卫视"));
		BaseShareContent s = share(a, R.id.activity_live_final_share, R.id.dialog_share_sina);
		assertEquals(SHARE_MEDIA.SINA, SocialService.lastPlatform);
		// Dropping the bracketed title leaves the bare link.
		String link = s.getShareContent().substring("《湖南卫视》".length());
		// A channel's link has empty seriesflag and sequence and ends with rate=1.
		assertTrue(s.getShareContent(), s.getShareContent().startsWith("《湖南卫视》" + SHARE_PAGE) && link.endsWith("&vodtype=live&seriesflag=&sequence=&rate=1"));
		assertEquals("4", mediaId(link));
		assertEquals("http://img/live4.png", s.getShareMedia().getImageUrl());
		assertEquals("分享成功.", Phone.toast());
	}

	@Test
	public void webScreenSharesThePage() {
		String page = Phone.server().base() + "/newscms/news/5001.html";
		Activity a = Phone.open(Phone.intent(WebViewActivity.class, "url", page, "imageUrl", "http://img/n5001.png", "title", "全国夏粮收购进度过半"));
		BaseShareContent s = share(a, R.id.activity_webview_share, R.id.dialog_share_wx_friend);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, SocialService.lastPlatform);
		assertEquals("《全国夏粮收购进度过半》", s.getTitle());
		// A web page is shared by its own url with ?aaa=aaa appended, not through SHARE_PAGE.
		assertTrue(s.getTargetUrl(), s.getTargetUrl().startsWith(page + "?aaa=aaa"));
		assertEquals("http://img/n5001.png", s.getShareMedia().getImageUrl());
		assertEquals("分享成功.", Phone.toast());
	}
}
