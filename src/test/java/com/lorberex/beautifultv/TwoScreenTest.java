/*
 * Checks pushing what plays on the phone to a bound IPTV box: a test creates a user, logs in and
 * binds a box, then taps the 双屏 button on a live or movie screen, confirms the dialog and reads
 * the server's record of pushes. Each record is a string of semicolon-separated key=value pairs,
 * and lastPush returns the newest. The last test takes the path where the button first sends the
 * user to log in for a result, and the push is then refused because no box is bound.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone.Phone.toastAfter;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.BindingIPTVActivity;
import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
import com.lorberex.beautifultv.activity.VideoMovieFinalActivity;
import com.lorberex.ladybug.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Phone;

/** Two-screen push (双屏) from the live and video screens to the bound IPTV box. */
@RunWith(RobolectricTestRunner.class)
public class TwoScreenTest {
	/**
	 * A new account from Phone.newUser for every test, so no earlier binding carries over.
	 */
	private String phone;

	@Before
	public void splashAndAccount() {
		Phone.startApp();
		phone = Phone.newUser();
	}

	/** Logs in from the My tab and binds the box as the QR scan's BindingIPTVActivity does. */
	private void logInAndBind(String box) {
		Phone.logIn(phone);
		// toastAfter returns the toast the bind showed.
		assertEquals("绑定成功", toastAfter(() -> Phone.bind(box)));
	}

	/** Waits for the 双屏 button, taps it and the dialog's 确定; returns the dialog's programme text. */
	private String push(Activity screen, int button) {
		// The button only becomes visible once the screen has loaded, so the test waits up to 10
		// s.
		assertTrue(Phone.waitUntil(() -> screen.findViewById(button).getVisibility() == View.VISIBLE, 10000));
		screen.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The programme text is read before 确定 is tapped.
		String shown = ((TextView) dialog.findViewById(R.id.two_screen_name_time)).getText().toString();
		dialog.findViewById(R.id.two_screen_yes_button_dialog).performClick();
		return shown;
	}

	private String lastPush() {
		var pushes = Phone.server().twoScreenPushes();
		// An empty string when nothing was pushed, so it can serve as an assertion message.
		return pushes.isEmpty() ? "" : pushes.get(pushes.size() - 1);
	}

	@Test
	public void liveChannelIsPushedToTheBoundBox() {
		logInAndBind("07710131");
		Activity live = LivePlaybackTest.open("1", "CCTV1").get();
		assertEquals("推送成功", toastAfter(() -> assertEquals("《CCTV1》", push(live, R.id.activity_live_final_two_srceen))));
		// A live push has type=10 and the channel's content id and code.
		assertTrue(lastPush(), lastPush().startsWith("iptv=07710131;type=10;contentid=1;contentcode=L001;title=CCTV1;"));
	}

	@Test
	public void movieIsPushedWithItsPlayingPosition() {
		logInAndBind("07710132");
		VideoMovieFinalActivity movie = VideoScreensTest.open(VideoMovieFinalActivity.class, "1101", "战狼行动", "0");
		// Waits until the screen has handed the player a video URI.
		assertTrue(Phone.waitUntil(() -> ((VideoView) movie.findViewById(R.id.videomovie_surface_view)).hasVideoURI(), 10000));
		movie.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0); // the player has buffered: playback starts
		Phone.passTime(65_000); // a minute of the film plays
		// After 65 s the position may read 64 or 65 s, so the dialog may show 01分04秒 or 01分05秒 and
		// the push timepoint=64 or 65; either is accepted.
		assertEquals("推送成功", toastAfter(() -> assertTrue(push(movie, R.id.videomovie_ping_image).matches("《战狼行动》01分0[45]秒"))));
		// A film push has type=9 and carries the playing position in seconds.
		assertTrue(lastPush(), lastPush().matches("iptv=07710132;type=9;contentid=1101;contentcode=V1101;title=战狼行动;.*timepoint=6[45]"));
	}

	// error path: logged in through the 双屏 gate, but no box bound

	@Test
	public void withoutABoundBoxTheGateLogsInThenSaysNotBound() {
		// No login or binding happens before this screen opens.
		LiveFinalActivity live = LivePlaybackTest.open("2", "CCTV5").get();
		int before = Phone.server().twoScreenPushes().size();
		// Tapping 确定 here starts the login gate for a result instead of pushing.
		push(live, R.id.activity_live_final_two_srceen);
		// The gate is marked with isScreen="screen".
		Intent gate = shadowOf(live).getNextStartedActivityForResult().intent;
		assertEquals("screen", gate.getStringExtra("isScreen"));
		LoginActivity login = Phone.logIn(gate, phone);
		// Handing the login's result back to the live screen produces the not-bound toast.
		assertEquals("您还未绑定", toastAfter(() -> shadowOf(live).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent())));
		// The server received no push.
		assertEquals(before, Phone.server().twoScreenPushes().size());
	}
}
