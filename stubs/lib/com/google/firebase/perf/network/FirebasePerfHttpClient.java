// Stand-in for Firebase Performance's HttpClient instrumentation (com.google.firebase:firebase-perf),
// which no registry here serves. It measures nothing: the request goes to the real client.
package com.google.firebase.perf.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class FirebasePerfHttpClient {
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
