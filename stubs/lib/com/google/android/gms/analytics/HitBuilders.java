// Stand-in for Google Analytics v4's HitBuilders (play-services-analytics-impl): builds the hit's
// parameter map that the Tracker stand-in then drops.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    public static class ScreenViewBuilder {
        /**
         * Gives an empty map here; the library's ScreenViewBuilder sets the hit type "&t" to
         * "screenview".
         */
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
