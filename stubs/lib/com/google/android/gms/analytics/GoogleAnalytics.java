// Stand-in for Google Analytics v4 (play-services-analytics-impl), which no registry here serves.
// An analytics service: it accepts what it is sent and drops it.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    /**
     * The tracking id is ignored here.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
