// Stand-in for firebase-perf (not served at this Firebase version): a named span of time, logged when it stops.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {

    private final String name;
    private long startedAt = -1;
    private long stoppedAt = -1;

    public Trace(String name) { this.name = name; }

    public String getName() { return name; }

    public synchronized void start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        if (startedAt < 0 || stoppedAt >= 0) return;
        stoppedAt = SystemClock.elapsedRealtime();
        Log.d("FirebasePerformance", "trace " + name + ": " + (stoppedAt - startedAt) + " ms");
    }
}
