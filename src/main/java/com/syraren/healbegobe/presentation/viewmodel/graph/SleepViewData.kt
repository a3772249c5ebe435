/*
 * Holds the sleep data for a range of days keyed by days back, along with sleep recommendations in
 * a Container and an enabled alarm count. Equality and hash cover all three fields, in the same
 * way a data class would.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations

class SleepViewData(val sleepDayData: Map<Int, SleepDayViewData>,
                    val sleepRecommendations: Container<SleepRecommendations>,
                    val enabledAlarmsCount: Int) {
  /**
   * Looks up the day stored under daysBack and runs init with that day as its receiver; when the
   * key is missing, nothing runs.
   */
  inline fun day(daysBack: Int, init: SleepDayViewData.() -> Unit) {
    val sleepDayData = sleepDayData[daysBack]
    sleepDayData?.let(init)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SleepViewData) return false

    if (sleepDayData != other.sleepDayData) return false
    if (sleepRecommendations != other.sleepRecommendations) return false
    if (enabledAlarmsCount != other.enabledAlarmsCount) return false

    return true
  }

  override fun hashCode(): Int {
    var result = sleepDayData.hashCode()
    result = 31 * result + sleepRecommendations.hashCode()
    result = 31 * result + enabledAlarmsCount
    return result
  }

  override fun toString(): String {
    return "SleepViewData(sleepDayData=$sleepDayData, sleepRecommendations=$sleepRecommendations, enabledAlarmsCount=$enabledAlarmsCount)"
  }

  companion object {
    /**
     * Fills keys 0 until daysBack, so empty(3) maps 0, 1 and 2 each to SleepDayViewData.empty of
     * that key; a daysBack of 0 or less gives an empty map.
     */
    fun empty(daysBack: Int) =
        SleepViewData((0 until daysBack).associate { it to SleepDayViewData.empty(it) },
            Container.empty(), 0)
  }
}
