package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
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
	private static final Map<String, Activity> sTabActivities = new HashMap<String, Activity>();

	public static TabActivityMy launch(Intent intent) {
		sTabActivities.clear();
		return Robolectric.buildActivity(TabActivityMy.class, intent).setup().get();
	}

	public static Activity currentTab() {
		TabHost.TabSpec spec = Shadows.shadowOf(TabActivityMy.tabHost).getCurrentTabSpec();
		Activity activity = sTabActivities.get(spec.getTag());
		if (activity == null) {
			Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
			activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			sTabActivities.put(spec.getTag(), activity);
		}
		return activity;
	}

	public interface Condition {
		boolean met();
	}

	/** Runs the main looper (and so the app's network tasks' results) until the condition holds, at most 20 s. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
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
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
