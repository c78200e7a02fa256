package com.lorberex.beautifultv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorberex.beautifultv.activity.GuideActivity;
import com.lorberex.beautifultv.activity.LoadingActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** The start: the splash asks the entrance service for the bases, then opens the guide or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Activity runSplash() {
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The splash's clock moves on while the entrance answer comes and its 3 s fade runs.
		assertTrue(Phone.waitUntil(() -> {
			Phone.passTime(200);
			return splash.isFinishing();
		}, 10000));
		return Phone.follow(splash, 1000);
	}

	@Test
	public void splashFillsBasesOpensGuideFirstThenMain() {
		Phone.pointAppAtServer();
		Activity first = runSplash();
		assertEquals(GuideActivity.class, first.getClass());
		MyApplication app = MyApplication.getInstance();
		String base = Phone.server().base();
		assertTrue(app.getEpgUrl().startsWith(base));
		assertTrue(app.getCmsUrl().startsWith(base));
		assertTrue(app.getAaa().startsWith(base));
		assertEquals("127.0.0.1", app.getDdhost());
		assertEquals(MainActivity.class, runSplash().getClass());
	}

	@Test
	public void entranceDownToastsAndStillOpensNextScreen() {
		Phone.pointAppAt("http://127.0.0.1:1");
		assertEquals(GuideActivity.class, runSplash().getClass());
		assertTrue(Phone.toast().contains("1001"));
		assertEquals("", MyApplication.getInstance().getEpgUrl());
	}
}
