// Stand-in for Firebase Performance's URL-connection instrumentation (com.google.firebase:firebase-perf),
// which no registry here serves. It measures nothing: every call passes through to the real connection.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    public static Object instrument(Object urlConnection) throws IOException {
        // Returned unwrapped; the real one wraps it.
        return urlConnection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    /** As on the device, the content of the response is its InputStream (the JDK's URL.getContent would make image/* an image object). */
    public static Object getContent(URL url) throws IOException {
        return url.openConnection().getInputStream();
    }
}
