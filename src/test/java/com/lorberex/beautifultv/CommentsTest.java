/*
 * Tests the movie screen's comment tab and posting through CommentUpActivity, with Phone.startApp
 * run before each test. post opens the posting screen as a video screen would, then sends. send
 * types the text and returns the toast the tap brings. commentTab opens a movie, switches to
 * comments and waits for loading to end, so tests can search all the texts on the screen.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** The comment tab of the video screens and CommentUpActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	@Before
	public void bases() {
		Phone.startApp();
	}

	/** Writes a comment on the given item as the video screen's caller would start the screen, and waits for the answer. */
	static CommentUpActivity post(String primaryid, String title, String text) {
		// category_id is fixed at 102 for every item posted here.
		CommentUpActivity up = (CommentUpActivity) Phone.open(Phone.intent(CommentUpActivity.class, "title", title, "primaryid", primaryid, "category_id", "102"));
		assertEquals(title, Phone.text(up, R.id.activity_comment_up_tv));
		send(up, text);
		return up;
	}

	/** Types the text on the screen, presses 发表 and waits for what it says. */
	static String send(CommentUpActivity up, String text) {
		((EditText) up.findViewById(R.id.activity_comment_up_text)).setText(text);
		return Phone.toastAfter(up.findViewById(R.id.activity_comment_up_yes)::performClick);
	}

	static Activity commentTab(String id, String title) {
		VideoMovieFinalActivity a = VideoScreensTest.open(VideoMovieFinalActivity.class, id, title, "0");
		assertTrue(Phone.waitUntil(() -> Phone.text(a, R.id.videomovie_name).equals(title), 10000));
		a.findViewById(R.id.videomovie_comment_btn).performClick();
		// The loading list hides once the answer is in, whether comments came back or not.
		assertTrue(Phone.waitUntil(() -> !a.findViewById(R.id.live_final_loadinglist).isShown(), 10000));
		return a;
	}

	@Test
	public void commentTabListsTheServersCommentsOrSaysThereAreNone() {
		Activity a = commentTab("1101", "战狼行动");
		String screen = Phone.texts(a);
		assertTrue(screen, screen.contains("路人甲\n2024-05-02 09:30:00\n动作戏很精彩。"));
		assertTrue(screen, screen.indexOf("路人甲") < screen.indexOf("太好看了，燃！"));
		assertFalse(a.findViewById(R.id.videomovie_noComment).isShown());
		Activity none = commentTab("1102", "急速追击");
		assertTrue(none.findViewById(R.id.videomovie_noComment).isShown());
		assertEquals("暂无评论", Phone.text(none, R.id.videomovie_noComment));
	}

	@Test
	public void sentCommentShowsInTheList() {
		String phone = Phone.newUser();
		Phone.logIn(phone);
		// The text with spaces, & and % must come back unchanged in the list, next to the new
		// user's nickname.
		CommentUpActivity up = post("1202", "囧途", "笑到 停不下来 & 100%");
		assertEquals("评论成功！！", Phone.toast());
		assertTrue(up.isFinishing());
		String screen = Phone.texts(commentTab("1202", "囧途"));
		assertTrue(screen, screen.contains(Phone.server().nickname(phone)) && screen.contains("笑到 停不下来 & 100%"));
	}

	@Test
	public void refusedCommentsKeepTheScreenOpen() {
		// Blank text is refused before the login check, since the next send, still logged out,
		// gets the permission refusal instead.
		CommentUpActivity up = post("1301", "北京遇上西雅图", "  \n ");
		assertEquals("评论内容不合法！", Phone.toast());
		assertEquals("您没有权限评论！！", send(up, "好看"));
		Phone.logIn(Phone.newUser());
		// 201 characters is over the limit. The text stays in the field, as the next line checks.
		assertEquals("评论内容过长！！", send(up, "长".repeat(201)));
		assertEquals(201, ((EditText) up.findViewById(R.id.activity_comment_up_text)).getText().length());
		// A second screen posts this user's first comment, so sending again from the first screen
		// is refused as too frequent.
		post("1301", "北京遇上西雅图", "第一条");
		assertEquals("您评论过于频繁！！", send(up, "第二条"));
		assertFalse(up.isFinishing());
	}

	@Test
	public void serverDownShowsNoCommentsAndSendingFails() {
		// The app starts on a server that is down, so the comment list falls back to the empty
		// panel and the send fails.
		VideoScreensTest.splashOnDownServer();
		VideoMovieFinalActivity a = VideoScreensTest.open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		a.findViewById(R.id.videomovie_comment_btn).performClick();
		assertTrue(Phone.waitUntil(() -> a.findViewById(R.id.videomovie_noComment).isShown(), 10000));
		CommentUpActivity up = post("1101", "战狼行动", "好看");
		assertEquals("评论失败，请稍后重试", Phone.toast());
		assertFalse(up.isFinishing());
	}
}
