// Stand-in for Google Analytics v4's Tracker (play-services-analytics-impl): it drops every hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
    }

    public void setScreenName(String name) {
    }
}
