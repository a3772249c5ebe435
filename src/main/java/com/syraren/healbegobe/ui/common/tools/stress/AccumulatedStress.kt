/*
 * Sums a summary's moderate, high and very high stress durations as whole minutes, converting each
 * one to Int before adding.
 */
package com.syraren.healbegobe.ui.common.tools.stress

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import java.util.concurrent.TimeUnit

val StressSummary.accumulatedStressMinutes: Int
    get() = (this.getModerateStressDuration(TimeUnit.MINUTES).toInt()
            + this.getHighStressDuration(TimeUnit.MINUTES).toInt()
            + this.getVeryHighStressDuration(TimeUnit.MINUTES).toInt())
