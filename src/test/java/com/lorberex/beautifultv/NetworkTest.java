/*
 * Checks how MainActivity reacts to connectivity changes. change() sets the active network on the
 * shadow ConnectivityManager, sends the system CONNECTIVITY_ACTION broadcast and drains the main
 * looper so the receiver runs, then counts the app's "NetWorkReceiver" broadcasts. The count
 * covers everything sent since the app started, so a second change in the same test expects 2.
 */
package com.lorberex.beautifultv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;

import com.lorberex.beautifultv.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import phone.Phone;

/** Network changes: the NetWorkReceiver MainActivity registers toasts and re-broadcasts "NetWorkReceiver". */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private Application app;

	@Before
	public void openMain() {
		Phone.startApp();
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Clears toasts from startup, so only toasts raised by change() are seen.
		ShadowToast.reset();
	}

	/** Sends the system's connectivity broadcast with the given active network; returns how many "NetWorkReceiver" broadcasts followed. */
	private long change(NetworkInfo active) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper runs the receiver and its toast before anything is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// The recorded broadcasts also hold CONNECTIVITY_ACTION itself; the filter keeps only the
		// re-broadcasts.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "NetWorkReceiver".equals(i.getAction())).count();
	}

	private static NetworkInfo network(int type) {
		// A connected, available network of the given type.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void mobileDataWarnsWifiStaysQuietBothBroadcast() {
		assertEquals(1, change(network(ConnectivityManager.TYPE_MOBILE)));
		assertEquals("您正在使用运营商网络访问，如观看视频请注意流量使用情况！", Phone.toast());
		ShadowToast.reset();
		assertEquals(2, change(network(ConnectivityManager.TYPE_WIFI)));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void noNetworkToastsAndBroadcasts() {
		// A null active network stands for no connection at all; it still triggers one
		// re-broadcast.
		assertEquals(1, change(null));
		assertEquals("未检测到网络连接，请检查手机网络状态！", Phone.toast());
	}
}
