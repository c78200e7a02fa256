/*
 * Drives the gift mall (GuangXiNewsGiftActivity, opened with id 80 and path gx_gift) and the
 * my-bag screen under Robolectric, checking coins, exchanges and the dialogs they raise. Every
 * test starts the app, then waits through products() until the product list holds its header plus
 * four rows. exchange() clicks a row's button, and dialog() then blocks until the newest showing
 * dialog carries the expected centre text. Login state lives in the "user" shared preferences: the
 * tests overwrite user_key there so that the next exchange or bag load meets a stale or empty key.
 */
package com.lorberex.beautifultv;

import static phone.Phone.intent;
import static phone.Phone.text;
import static com.lorberex.beautifultv.MainShellTest.DOWN;
import static com.lorberex.beautifultv.MainShellTest.inner;
import static com.lorberex.beautifultv.MainShellTest.next;
import static com.lorberex.beautifultv.MainShellTest.pull;
import static com.lorberex.beautifultv.MainShellTest.text;
import static com.lorberex.beautifultv.MainShellTest.touch;
import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.lorberex.beautifultv.activity.*;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import phone.Phone;

/** Gift mall: coins, products, exchanges through GiftDialog, and my bag. */
@RunWith(RobolectricTestRunner.class)
public class GiftMallTest {
	private Application app;
	/**
	 * The "user" preferences file that holds user_key; writing to it changes what the app sends on
	 * its next server call.
	 */
	private SharedPreferences user;

	@Before
	public void setUp() {
		Phone.startApp();
		app = RuntimeEnvironment.getApplication();
		user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private ListView products(Activity gift) {
		ListView list = inner(gift.findViewById(R.id.activity_guangxi_news_gift_listview));
		// Index 0 of the adapter is the header frame, so product rows are 1 to 4; waiting for this
		// count ensures exchange() never asks for a row that is not there yet.
		assertTrue(Phone.waitUntil(() -> list.getAdapter().getCount() == 5, 10000)); // the list's header frame + 4 products
		return list;
	}

	/** Taps 兑换 on a product row (1 = 定制水杯 100, 2 = 电影票两张 300, 3 = 蓝牙音箱 1000, 4 = 限量公仔, sold out). */
	private static void exchange(ListView list, int row) {
		// Builds a fresh row view through getView with no convertView, so the row need not be laid
		// out on screen; this relies on getView attaching the button's click listener.
		list.getAdapter().getView(row, null, list).findViewById(R.id.gift_exchange).performClick();
	}

	/** Waits for the gift dialog saying the given text and returns it. */
	private static Dialog dialog(String text) {
		// A one-element array lets the lambda hand back the dialog it found, because a lambda may
		// only capture effectively final locals.
		Dialog[] d = new Dialog[1];
		// Requiring isShowing plus an exact text match means a dismissed or older dialog with
		// another message never satisfies the wait; the expected text doubles as the failure
		// message.
		assertTrue(text, Phone.waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
				&& text.equals(((TextView) d[0].findViewById(R.id.textView_center)).getText().toString()), 10000));
		return d[0];
	}

	@Test
	public void logInShowsCoinsAndExchangeSpendsThemIntoMyBag() {
		ActivityController<GuangXiNewsGiftActivity> mall = Robolectric.buildActivity(GuangXiNewsGiftActivity.class,
				intent(GuangXiNewsGiftActivity.class, "id", "80", "path", "gx_gift")).setup();
		Activity gift = mall.get();
		// Logged out, the login button shows and the coin label is gone.
		assertEquals(View.VISIBLE, gift.findViewById(R.id.activity_guangxi_news_gift_login).getVisibility());
		assertEquals(View.GONE, gift.findViewById(R.id.activity_guangxi_news_gift_coin).getVisibility());
		ListView list = products(gift);
		assertTrue(Phone.texts(gift).contains("需要金币：300"));
		exchange(list, 1);
		// The left button of the login prompt starts LoginActivity, whose intent next() takes and
		// hands to Phone.logIn.
		dialog("先登录才能兑换礼品哦！").findViewById(R.id.textView_left).performClick();
		Phone.logIn(next(gift, LoginActivity.class), Phone.newUser()); // a fresh account: 100 coins, no exchanges
		// Pausing and resuming makes the screen read the new login, after which the coin label
		// must show the account's 100 coins.
		mall.pause().resume();
		assertTrue(Phone.waitUntil(() -> text(gift, R.id.activity_guangxi_news_gift_coin).equals("金币:100"), 10000));
		assertEquals(View.VISIBLE, gift.findViewById(R.id.activity_guangxi_news_gift_my_bag).getVisibility());
		// Strips the stock prefix to get a number, e.g. a row reading 12 gives 12, so after one
		// exchange the same row must read 11.
		int stock = Integer.parseInt(text(list, 1, R.id.gift_bagNum).replace("库存：", ""));
		exchange(list, 1);
		dialog("兑换\"定制水杯\"需要100金币，确定兑换吗？").findViewById(R.id.textView_left).performClick();
		Dialog done = dialog("兑换成功！礼品要在30日内领取哦，过期可就没有了!");
		// The 100-coin cup leaves 100 - 100 = 0, compared as exact text.
		assertEquals("金币：0", text(gift, R.id.activity_guangxi_news_gift_coin));
		// The list is rebuilt after the exchange, so the wait needs both the full count of 5 and
		// the lowered stock on row 1.
		assertTrue(Phone.waitUntil(() -> list.getAdapter().getCount() == 5 && text(list, 1, R.id.gift_bagNum).equals("库存：" + (stock - 1)), 10000));
		done.findViewById(R.id.textView_left).performClick(); // 去看看
		// The bag screen is built from the captured intent through a controller so that the test
		// can later pause, stop and restart it.
		ActivityController<GuangXiNewsMyBagActivity> myBag = Robolectric.buildActivity(GuangXiNewsMyBagActivity.class,
				next(gift, GuangXiNewsMyBagActivity.class)).setup();
		Activity bag = myBag.get();
		assertTrue(Phone.waitUntil(() -> Phone.texts(bag).contains("定制水杯"), 10000));
		assertTrue(Phone.texts(bag).contains("兑换码：G901-"));
		ListView rows = inner(bag.findViewById(R.id.activity_guangxi_news_my_bag_listview));
		// A negative distance pulls up on the view around the list; the loading footer text must
		// then go away.
		pull((View) rows.getParent(), -300); // pull up: page 2 is empty
		assertTrue(Phone.waitUntil(() -> !Phone.texts(bag).contains("加载更多"), 10000));
		myBag.pause().stop().restart().resume(); // away and back: page 1 again, its row tapped while it loads
		touch(rows, rows.getChildCount() - 1);
		// The row must still be there once the reload has finished, even though it was touched
		// while the load was running.
		assertTrue(Phone.waitUntil(() -> Phone.texts(bag).contains("定制水杯"), 10000));
		bag.findViewById(R.id.activity_guangxi_news_my_bag_help).performClick();
		next(bag, GiftWebView.class);
	}

	@Test
	public void exchangeRefusedForTooLittleGoldSoldOutOrAStaleLogIn() {
		// The new account has 100 coins, so the 1000-coin speaker on row 3 must be refused after
		// the confirm step.
		Phone.logIn(Phone.newUser());
		Activity gift = Phone.open(intent(GuangXiNewsGiftActivity.class, "id", "80", "path", "gx_gift"));
		ListView list = products(gift);
		exchange(list, 3);
		dialog("兑换\"蓝牙音箱\"需要1000金币，确定兑换吗？").findViewById(R.id.textView_left).performClick();
		// The right button of the not-enough-coins dialog opens the help page in GiftWebView.
		dialog("金币数量不足，请攒够金币再来哦！").findViewById(R.id.textView_right).performClick(); // 如何获得金币
		next(gift, GiftWebView.class);
		exchange(list, 4);
		// The sold-out row answers at once with its own dialog and has no confirm step.
		dialog("来晚啦，好东西已经被抢光啦！下次早点来哦！");
		// A key the server does not accept: the confirm that follows must end in the re-login
		// dialog.
		user.edit().putString("user_key", "tk-expired").commit();
		exchange(list, 1);
		dialog("兑换\"定制水杯\"需要100金币，确定兑换吗？").findViewById(R.id.textView_left).performClick();
		dialog("您的账号已经在其他设备上登录，请您重新登录！");
		// The default "?" would come back if the key were removed, so reading "" shows the app set
		// the key to empty rather than deleting it.
		assertEquals("", user.getString("user_key", "?"));
		assertEquals(View.VISIBLE, gift.findViewById(R.id.activity_guangxi_news_gift_login).getVisibility());
	}

	@Test
	public void myBagEmptyShowsItsStateLoggedOutAsksToLogInAgain() {
		Phone.logIn(Phone.newUser());
		Phone.open(intent(GuangXiNewsMyBagActivity.class));
		// A fresh account has no exchanges, so the bag shows its empty-state dialog.
		dialog("还没有兑换物品，为自己心仪的礼品攒金币吧！");
		// With an empty key, the bag answers with the same re-login dialog as a stale key.
		user.edit().putString("user_key", "").commit();
		Phone.open(intent(GuangXiNewsMyBagActivity.class));
		dialog("您的账号已经在其他设备上登录，请您重新登录！");
	}

	@Test
	public void mallServerDownToasts() {
		// Points the mall base at the DOWN address so that both screens fail their first request
		// and must toast the network error with code 1005.
		MyApplication.getInstance().setMall(DOWN + "/mall");
		Phone.open(intent(GuangXiNewsGiftActivity.class, "id", "80", "path", "gx_gift"));
		assertTrue(Phone.toastSays("请检查网络连接...（1005）"));
		// Clears the first toast so that the second check can only pass on the bag screen's own
		// toast.
		ShadowToast.reset();
		Phone.open(intent(GuangXiNewsMyBagActivity.class));
		assertTrue(Phone.toastSays("请检查网络连接...（1005）"));
	}
}
