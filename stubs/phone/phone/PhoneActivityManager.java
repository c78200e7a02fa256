/*
 * The phone's ActivityManager as a device gives it: getRunningServices hands back an ArrayList (the
 * binder's list), where Robolectric's own shadow hands back a CopyOnWriteArrayList, which the app's
 * (ArrayList) cast in LiveFinalActivity.isWorked can't take. robolectric.properties puts it on the
 * phone for every run.
 */
package phone;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {
	@Implementation
	@Override
	protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		return new ArrayList<>(super.getRunningServices(maxNum));
	}
}
