/*
 * One stress sample over a time span, with its raw level, flags and accumulated minutes; it maps
 * the level to coarse StressLevel and StressState values and exposes an EMPTY instance.
 */
package com.syraren.healbesdk.business_api.healthdata.data.stress

import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.concurrent.TimeUnit

data class StressData(
        val stressLevel: Float,
        val isStrongEmoTension: Boolean,
        val calculating: Boolean,
        val accumulatedStressMinutes: Byte,
        override val timestampStart: Long,
        override val timestampEnd: Long
) : SampleData {

    /**
     * The level goes through the helper's state mapping first; NO_DATA and CALCULATING fall
     * through to UNKNOWN.
     */
    fun toStressLevel(): StressLevel =
            when(ShortSummaryHelper.stressStateByLevel(stressLevel)) {
                StressState.NO_STRESS, StressState.LIGHT -> StressLevel.NORMAL
                StressState.MODERATE, StressState.HIGH -> StressLevel.HIGH
                StressState.VERY_HIGH -> StressLevel.DANGER
                else -> StressLevel.UNKNOWN
            }
    fun toStressState(): StressState = ShortSummaryHelper.state(this)

    /**
     * The Byte field caps the stored value at 127 minutes; for example, 90 with SECONDS gives
     * 5400.
     */
    fun getAccumulatedStress(units: TimeUnit = TimeUnit.MINUTES) : Long{
        return units.convert(accumulatedStressMinutes.toLong(), TimeUnit.MINUTES)
    }

    override fun toString(): String {
        // This is an identity check, so an equal but separate instance prints in full.
        return if (this === EMPTY) {
            "StressData(EMPTY)"
        } else {
            "StressData(stressLevel=$stressLevel, isStrongEmoTension=$isStrongEmoTension, calculating=$calculating, " +
                    "timestampStart=${timestampStart.toLogString()}, timestampEnd=${timestampEnd.toLogString()})"
        }
    }

    companion object {
        const val MIN_LEVEL = 0f
        const val HIGH_LEVEL = 2f
        const val DANGER_LEVEL = 4f
        const val MAX_LEVEL = 5f

        /**
         * Its calculating flag is true, so toAccumulatedStress skips this instance.
         */
        @JvmField
        val EMPTY = StressData(0f, false, true, 0, 0, 0)
    }
}
