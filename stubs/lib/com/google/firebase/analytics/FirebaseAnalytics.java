// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here serves.
// An analytics service: it accepts the events it is sent and drops them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public static final class Event {
        public static final String VIEW_ITEM = "view_item";
        public static final String SEARCH = "search";
    }

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String SEARCH_TERM = "search_term";
    }
}
