/*
 * Sorts Sleep records by their start value with the larger start first, by swapping the arguments
 * to compareValues.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep

import kotlin.comparisons.compareValues

// Orders sleeps by start time, latest first.
internal class SleepDurationDescendingComparator:Comparator<Sleep> {
    override fun compare(first: Sleep, second: Sleep): Int {
        // Example: starts of 10 and 20 give compareValues(20, 10) > 0, so the 20 record sorts
        // first.
        return compareValues(second.start, first.start)
    }
}
