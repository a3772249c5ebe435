/*
 * Holds an awake count and a duration in seconds, readable in any unit, so 150 seconds reads as 2
 * minutes by default.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

import java.util.concurrent.TimeUnit

data class AwakeInfo(val count: Int, private val duration: Long) {

    fun getDuration(units: TimeUnit = TimeUnit.MINUTES) =
            units.convert(duration, TimeUnit.SECONDS)
}
