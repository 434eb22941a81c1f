/*
 * Stand-in for Firebase Performance's FirebasePerfUrlConnection, a performance monitoring service
 * that is not rebuilt here. It measures nothing and hands each call on to the URL or connection
 * itself.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
