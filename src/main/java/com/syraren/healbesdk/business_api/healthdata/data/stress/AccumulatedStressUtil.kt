@file:JvmName("AccumulatedStressUtil")

package com.syraren.healbesdk.business_api.healthdata.data.stress

import java.util.concurrent.TimeUnit

/**
 * Calculates amount of minutes with stress level above HIGH_LEVEL
 * among all finished stress data in the list.
 */
fun List<StressData>.toAccumulatedStress(): Int =
        asSequence()
                .filter { !it.calculating && it.stressLevel > StressData.HIGH_LEVEL && it.timestampEnd >= it.timestampStart }
                .fold(0L) { acc, data -> acc + data.timestampEnd - data.timestampStart }
                .let { TimeUnit.SECONDS.toMinutes(it).toInt() }
