/*
 * Finds the launcher activity through the package manager, as the system would, rather than naming
 * it, then builds it with the launch intent. The main looper's clock is advanced in two steps to
 * bracket the delay before SaftyMainActivity is started and the launcher finishes. The main screen
 * is then built from the intent that was sent and its root view must be visible.
 */
package com.talvirio.preventsteal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvirio.preventsteal.ui.preventsteal.SaftyMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1, and the README's start command: the manifest's launcher activity leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherOpensTheMainScreenAfterTwoSeconds() throws Exception {
		Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
		// The class comes from the manifest entry by name, so the cast to an Activity class is
		// unchecked.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();

		// At 1900 ms nothing has started; another 200 ms, 2100 ms in all, must bring the start, so
		// the delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SaftyMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// Built from the same intent the welcome screen sent, so the main screen sees what it
		// would see on a device.
		Activity main = Robolectric.buildActivity(SaftyMainActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_activity).getVisibility());
		System.out.println("Started " + launcher.getSimpleName() + ", reached the main screen: " + main.getTitle());
	}
}
