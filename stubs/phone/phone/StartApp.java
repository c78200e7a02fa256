/*
 * The app's start on the stand-in phone (Robolectric): run with `mvn test -Dtest=StartApp`.
 * It starts the replacement server, points the app's "ip" setting at it, launches the launcher
 * activity (LoadingActivity), lets the splash run, and follows what the app opens: the guide on
 * the first run, then MainActivity on the next start. It prints each screen's texts and saves a
 * PNG of each under target/screens/.
 */
package phone;

import android.app.Activity;

import com.lorberex.beautifultv.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.pointAppAtServer();
		for (int run = 1; run <= 2; run++) {
			Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			show(splash, run + "-splash");
			Activity next = Phone.open(Phone.splash(splash));
			Phone.waitUntil(() -> false, 3000);
			show(next, run + "-" + next.getClass().getSimpleName());
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("=== " + name + " (" + activity.getClass().getName() + ") ===");
		System.out.print(Phone.texts(activity));
		System.out.println("screenshot: " + Phone.photograph(activity, name));
	}
}
