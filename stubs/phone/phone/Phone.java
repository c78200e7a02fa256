/*
 * Stand-in for the phone the app runs on: Robolectric plays the device. This holds the phone's
 * part: it starts the replacement back-end server, points the app's own "ip" setting at it, lets
 * the main looper run while the app's background requests answer, follows the activities the app
 * starts, reads or photographs what a screen shows, and the steps many tests share: starting the
 * app through its splash, making an account, logging it in and binding it through the app's screens.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.BindingIPTVActivity;
import com.lorberex.beautifultv.activity.LoadingActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.ladybug.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class Phone {

	/** The password of the accounts newUser() registers. */
	public static final String PASSWORD = "pass123";
	private static BackendServer server;
	private static int users;

	/** The replacement server, started once per test JVM on a free loopback port. */
	public static synchronized BackendServer server() {
		if (server == null) {
			server = new BackendServer(0);
			server.start();
		}
		return server;
	}

	/** Points the app's entrance address at the replacement server. */
	public static void pointAppAtServer() {
		pointAppAt(server().base());
	}

	/** Writes an entrance address into the app's own "ip" setting, as the About screen's dialog does. */
	public static void pointAppAt(String entrance) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ip", Context.MODE_PRIVATE).edit().putString("ip", entrance).commit();
	}

	/** Starts the app: its splash runs against the server until the entrance answer has filled the bases and it has moved on. */
	public static void startApp() {
		startApp(server().base());
	}

	/** The same against another entrance address; the screen the splash opens (guide or main) is not followed. */
	public static void startApp(String entrance) {
		pointAppAt(entrance);
		splash();
		if (!MyApplication.getInstance().getCmsUrl().startsWith(entrance)) {
			throw new AssertionError("the splash got no bases from " + entrance);
		}
	}

	/** Launches the app's splash (LoadingActivity) on the address its "ip" setting holds and runs it; see splash(Activity). */
	public static Intent splash() {
		return splash(Robolectric.buildActivity(LoadingActivity.class).setup().get());
	}

	/** Runs a launched splash until it has moved on; returns the intent of the screen it opened (guide or main), taken off the phone's list of started screens. */
	public static Intent splash(Activity splash) {
		// the splash's clock moves on while the entrance answer comes and its 3 s fade runs
		if (!waitUntil(() -> {
			// The clock moves only through passTime here, unlike a phone's, which runs on its own;
			// each 3.5 s step lets delayed posts and the fade fall due, within up to 10 s of real
			// time for the entrance answer.
			passTime(3500);
			return splash.isFinishing();
		}, 10000)) {
			throw new AssertionError("the splash stayed: " + toast());
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Started screens are only listed, not brought up, unlike on a phone; the rest are drained
		// so later reads of the list do not return them.
		while (shadowOf(splash).getNextStartedActivity() != null) {
			// taken off the phone's list of started screens
		}
		return next;
	}

	/** A phone number no account has (each call another). */
	public static String freshPhone() {
		return String.format("1350000%04d", ++users);
	}

	/** Registers an account no other test uses (PASSWORD, nickname "u" + the number's last six digits); returns its phone number. */
	public static String newUser() {
		String phone = freshPhone();
		server().addUser(phone, PASSWORD, "u" + phone.substring(5));
		return phone;
	}

	/** Opens the log-in screen with its caller's intent, types the account and presses 登录. */
	public static LoginActivity fillLogIn(Intent intent, String phone, String password) {
		LoginActivity login = (LoginActivity) open(intent);
		((EditText) login.findViewById(R.id.login_phonenumber_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_submit_btn).performClick();
		return login;
	}

	/** Logs a newUser() account in on the log-in screen the intent opens, until it has said 登录成功! and closed. */
	public static LoginActivity logIn(Intent intent, String phone) {
		LoginActivity login = fillLogIn(intent, phone, PASSWORD);
		if (!waitUntil(login::isFinishing, 10000) || !"登录成功!".equals(toast())) {
			throw new AssertionError("log-in failed: " + toast());
		}
		return login;
	}

	/** The same with the log-in screen as the My tab's register image opens it. */
	public static LoginActivity logIn(String phone) {
		return logIn(intent(LoginActivity.class), phone);
	}

	/** Binds the logged-in account to an IPTV number on BindingIPTVActivity (as the QR scan opens it), until the screen closes. */
	public static void bind(String iptv) {
		Activity b = open(intent(BindingIPTVActivity.class, "iptv_id", iptv));
		b.findViewById(R.id.iptv_yes_button).performClick();
		if (!waitUntil(b::isFinishing, 10000)) {
			throw new AssertionError("binding screen stayed: " + toast());
		}
	}

	/** An intent for the app's screen with string extras (name, value, ...), as the app's callers build them. */
	public static Intent intent(Class<?> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k + 1 < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	/** Clicks a view of the screen; returns the intent of the screen the click opened at once (null if none). */
	public static Intent click(Activity on, int id) {
		shadowOf(on).clearNextStartedActivities();
		on.findViewById(id).performClick();
		return shadowOf(on).getNextStartedActivity();
	}

	/** Taps a row of a list or grid, as a finger on the row's view does (a row that is not selectable takes no tap). */
	public static void tap(AdapterView<?> list, int position) {
		if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position)) {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
	}

	/** The text a TextView of the screen shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the toast shown last (null if none). */
	public static String toast() {
		// Toasts are only recorded, never drawn, unlike on a phone; this is the last one recorded
		// since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says the text. */
	public static boolean toastSays(String text) {
		return waitUntil(() -> text.equals(toast()), 10000);
	}

	/** Runs the action and waits for the toast it brings; returns its text (null if none). */
	public static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitUntil(() -> toast() != null, 10000);
		return toast();
	}

	/** Runs the main looper, letting background answers arrive, until the condition holds or the time is up. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The main looper runs only when idled here, unlike a phone's, which runs by itself;
			// each pass handles what background requests posted, with 20 ms real sleeps between
			// passes until the wall-clock limit.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets the phone's clock move on, running what falls due (animations, delayed posts). */
	public static void passTime(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the intent of the activity the given one starts next (null if none comes in time). */
	public static Intent next(Activity from, long millis) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** Waits for the activity the given one starts next and brings it up, as the phone would. */
	public static Activity follow(Activity from, long millis) {
		Intent next = next(from, millis);
		return next == null ? null : open(next);
	}

	/** Brings up the activity an intent names. */
	public static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, which a phone does by
			// itself when a screen is started.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a person sees on the screen, top to bottom. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts a person sees in a view (a dialog's window, a list row), top to bottom. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Saves a PNG of the screen under target/screens. */
	public static File photograph(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
