/*
 * Checks the splash: it asks the entrance service for the service bases, stores them on
 * MyApplication, and opens the guide on a first start and MainActivity on the next. With the
 * entrance at DOWN it still moves on to the guide, shows a toast containing 1001 and leaves the
 * bases empty.
 */
package com.lorberex.beautifultv;

import static com.lorberex.beautifultv.MainShellTest.DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorberex.beautifultv.activity.GuideActivity;
import com.lorberex.beautifultv.activity.MainActivity;
import com.lorberex.beautifultv.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** The start: the splash asks the entrance service for the bases, then opens the guide or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashFillsBasesOpensGuideFirstThenMain() {
		Phone.pointAppAtServer();
		// The first splash in a fresh app opens the guide.
		Activity first = Phone.open(Phone.splash());
		assertEquals(GuideActivity.class, first.getClass());
		MyApplication app = MyApplication.getInstance();
		String base = Phone.server().base();
		assertTrue(app.getEpgUrl().startsWith(base));
		assertTrue(app.getCmsUrl().startsWith(base));
		assertTrue(app.getAaa().startsWith(base));
		// The ddhost comes back as the loopback host of the local server.
		assertEquals("127.0.0.1", app.getDdhost());
		// A second splash in the same test opens Main, so the first start is remembered between
		// splashes.
		assertEquals(MainActivity.class, Phone.open(Phone.splash()).getClass());
	}

	@Test
	public void entranceDownToastsAndStillOpensNextScreen() {
		Phone.pointAppAt(DOWN);
		assertEquals(GuideActivity.class, Phone.open(Phone.splash()).getClass());
		// The failure is only reported in a toast; the splash does not stop there.
		assertTrue(Phone.toast().contains("1001"));
		assertEquals("", MyApplication.getInstance().getEpgUrl());
	}
}
