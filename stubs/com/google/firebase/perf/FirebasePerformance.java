// Stand-in for firebase-perf (not served at this Firebase version): hands out traces.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() { return INSTANCE; }

    public Trace newTrace(String traceName) { return new Trace(traceName); }
}
