// Stand-in for Parse's Facebook utilities (parsefacebookutils-v3-android), which no registry here serves.
// Facebook sign-in is an outside sign-in service: this stand-in never signs anyone in. logIn answers the
// callback with a ParseException, so the callers' own error paths run; no Facebook session is ever open.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;

public final class ParseFacebookUtils {
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Always false here; the real one checks for a Facebook link.
     */
    public static boolean isLinked(ParseUser user) {
        return false;
    }

    public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
        logIn(permissions, activity, 0, callback);
    }

    public static void logIn(Collection<String> permissions, Activity activity, int activityCode, LogInCallback callback) {
        callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in is not available"));
    }

    public static Session getSession() {
        return null;
    }
}
