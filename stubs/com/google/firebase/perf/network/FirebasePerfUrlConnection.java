// Stand-in for firebase-perf (not served at this Firebase version): opens a URL's content.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object getContent(URL url) throws IOException { return url.getContent(); }
}
