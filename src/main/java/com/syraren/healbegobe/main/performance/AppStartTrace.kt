/*
 * Holds one Firebase Performance custom trace, created when the object first loads; start() opens
 * it and stop() ends it.
 */
package com.syraren.healbegobe.main.performance

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace

object AppStartTrace {

    private val trace: Trace = Firebase.performance.newTrace("full_app_start")


    fun start() {
        trace.start()
    }

    fun stop() {
        trace.stop()
    }

}
