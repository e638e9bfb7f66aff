package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: its TabHost keeps the tabs in a list and starts no tab
 * activity, so this starts the current tab's activity from the tab's own intent, once per tab, as the
 * device's TabHost does.
 */
public final class AppHost {
	/**
	 * Started tab activities keyed by tab tag, so that each tab gets one activity per launch.
	 */
	private static final Map<String, Activity> sTabActivities = new HashMap<String, Activity>();

	public static TabActivityMy launch(Intent intent) {
		// A new launch drops the previous launch's tab activities, so no tab reuses a screen from
		// an earlier app start.
		sTabActivities.clear();
		return Robolectric.buildActivity(TabActivityMy.class, intent).setup().get();
	}

	public static Activity currentTab() {
		TabHost.TabSpec spec = Shadows.shadowOf(TabActivityMy.tabHost).getCurrentTabSpec();
		Activity activity = sTabActivities.get(spec.getTag());
		// Only the first visit to a tab builds its activity. Later visits return the same
		// instance, so its state survives tab switches.
		if (activity == null) {
			Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
			activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			sTabActivities.put(spec.getTag(), activity);
		}
		return activity;
	}

	/** Opens the Settings tab and taps the entry with that label; returns the Settings screen (it started the entry's screen). */
	public static SettingsActivity tapSettings(String label) {
		// Index 4 is the Settings tab. The cast below depends on it.
		TabActivityMy.tabHost.setCurrentTab(4);
		SettingsActivity settings = (SettingsActivity) currentTab();
		// The label must be one of mLabels. Otherwise row is -1.
		int row = settings.mLabels.indexOf(label);
		((ListView) settings.findViewById(R.id.settings_listView)).performItemClick(null, row, row);
		return settings;
	}

	/** The screen of that class the app starts (waiting for it), started as the device would start it. */
	public static <T extends Activity> T follow(final Activity from, final Class<T> screen) {
		// A one-element array, because the lambda may only capture effectively final locals.
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			// Drains every intent started so far and keeps the last one for that class.
			// Non-matching intents are consumed and lost.
			for (Intent intent; (intent = Shadows.shadowOf(from).getNextStartedActivity()) != null; )
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) started[0] = intent;
			return started[0] != null;
		});
		// started[0] is set here, because waitFor returns only once the condition held and
		// otherwise throws.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	public interface Condition {
		boolean met();
	}

	/** Runs the main looper (and so the app's network tasks' results) until the condition holds, at most 20 s. */
	public static void waitFor(Condition condition) {
		// The deadline is on the wall clock, 20000 ms, not on the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// Idling runs what background threads posted. The 20 ms sleep lets those threads
			// progress, so the condition is polled about every 20 ms.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent must name a component. A class that cannot be loaded fails the test with
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
