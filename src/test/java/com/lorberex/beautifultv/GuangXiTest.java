package com.lorberex.beautifultv;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.JSONUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class GuangXiTest {

	/** Fills the server bases as the splash does: JSONUtils.getServerUrl on the entrance answer. */
	static void bases() throws Exception {
		Phone.pointAppAtServer();
		if (MyApplication.getInstance().getEpgUrl().isEmpty()) {
			try (InputStream in = new URL(Phone.server().base() + "/entranceservice/EntranceService?os=android").openStream()) {
				JSONUtils.getServerUrl(RuntimeEnvironment.getApplication(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
	}
}
