/*
 * Describes a graph gap from start to end. skippedSeconds subtracts one hourly step and never goes
 * below zero, so a gap of 7200 reports 3600.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import java.util.concurrent.TimeUnit
import kotlin.ranges.coerceAtLeast

data class SkippedPeriod(val start: Float, val end: Float, val atTheEnd: Boolean) {
    val skippedSeconds: Long
        get() = (end - start - GRAPH_STEP_IN_SECONDS).toLong().coerceAtLeast(0)

    companion object {
        val GRAPH_STEP_IN_SECONDS = TimeUnit.HOURS.toSeconds(1)
    }
}
