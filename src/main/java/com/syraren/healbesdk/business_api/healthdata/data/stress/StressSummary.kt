/*
 * Aggregates stress over a period: the seconds spent in each state band, the timestamp bounds, the
 * min, max and average levels, the accumulated minutes and the samples. Band durations and the
 * accumulated value are private and are read through getters that convert to a chosen TimeUnit,
 * seconds by default. The min, max and average levels are turned into states once, when the object
 * is built.
 */
package com.syraren.healbesdk.business_api.healthdata.data.stress

import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.concurrent.TimeUnit

data class StressSummary(
        private val veryHighSeconds: Long,
        private val highSeconds: Long,
        private val moderateSeconds: Long,
        private val lowSeconds: Long,
        private val noStressSeconds: Long,

        val maxTimestamp: Long,
        val minTimestamp: Long,

        val maxLevel: Float,
        val minLevel: Float,
        val averageLevel: Float,
        private val accumulatedStressMinutes: Short,

        val stressData: List<StressData>
) {

    /**
     * These are body properties, so they are left out of equals, hashCode and the copy arguments.
     */
    val maxState: StressState = ShortSummaryHelper.stressStateByLevel(maxLevel)
    val minState: StressState = ShortSummaryHelper.stressStateByLevel(minLevel)
    val averageState: StressState = ShortSummaryHelper.stressStateByLevel(averageLevel)

    fun getNoStressDuration(units: TimeUnit = TimeUnit.SECONDS) : Long {
        return units.convert(noStressSeconds, TimeUnit.SECONDS)
    }

    fun getLightDuration(units: TimeUnit = TimeUnit.SECONDS) : Long {
        return units.convert(lowSeconds, TimeUnit.SECONDS)
    }

    fun getModerateStressDuration(units: TimeUnit = TimeUnit.SECONDS) : Long {
        return units.convert(moderateSeconds, TimeUnit.SECONDS)
    }

    fun getHighStressDuration(units: TimeUnit = TimeUnit.SECONDS) : Long {
        return units.convert(highSeconds, TimeUnit.SECONDS)
    }

    fun getVeryHighStressDuration(units: TimeUnit = TimeUnit.SECONDS) : Long {
        return units.convert(veryHighSeconds, TimeUnit.SECONDS)
    }

    /**
     * The value is stored in minutes though the default unit is seconds; for example, 30 minutes
     * returns 1800.
     */
    fun getAccumulatedStress(units: TimeUnit = TimeUnit.SECONDS) : Long{
        return units.convert(accumulatedStressMinutes.toLong(), TimeUnit.MINUTES)
    }

    /**
     * Leaves out the accumulated minutes and the sample list.
     */
    override fun toString(): String {
        return ("StressSummary(veryHighSeconds=$veryHighSeconds, highSeconds=$highSeconds, moderateSeconds=$moderateSeconds, " +
                "lowSeconds=$lowSeconds, noStressSeconds=$noStressSeconds, maxTimestamp=${maxTimestamp.toLogString()}, "
                + "minTimestamp=${minTimestamp.toLogString()}, maxLevel=$maxLevel, " + "minLevel=$minLevel, averageLevel=$averageLevel)")
    }
}
