/*
 * Describes how a sleep graph is laid out: its start timestamp, its width in minutes, its vertical
 * axis entries, the periods it skips and whether sleep crosses midnight.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.utils.dateutil.toLogString

data class SleepPreparationData(val graphStartTs: Long,
                                val graphWidthInMinutes: Short,
                                val vAxises: List<SleepVerticalAxis>,
                                val skippedPeriods: List<SkippedPeriod>,
                                val hasMidnightSleep: Boolean) {
  override fun toString(): String {
    // graphStartTs is shown through toLogString rather than as the raw long, while equality still
    // compares the raw value.
    return "SleepPreparationData(graphStartTs=${graphStartTs.toLogString()}, " +
        "graphWidthInMinutes=$graphWidthInMinutes, vAxises=$vAxises, " +
        "skippedPeriods=$skippedPeriods, hasMidnightSleep=$hasMidnightSleep)"
  }

  companion object {
    /**
     * A graph with zero start and width and no axes or skipped periods, in which only
     * hasMidnightSleep can vary.
     */
    fun empty(hasMidnightSleep: Boolean = false) =
        SleepPreparationData(0L, 0, emptyList(), emptyList(), hasMidnightSleep)
  }
}
