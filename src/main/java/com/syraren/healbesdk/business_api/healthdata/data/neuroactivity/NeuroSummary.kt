/*
 * Summarizes a period of samples. It keeps the time spent at each of the four levels in seconds
 * and converts it to any TimeUnit on request. It also exposes a window around the sample with the
 * highest score.
 */
package com.syraren.healbesdk.business_api.healthdata.data.neuroactivity

import java.util.concurrent.TimeUnit

data class NeuroSummary(
        private val calmnessSeconds: Long,
        private val efficacySeconds: Long,
        private val tensionSeconds: Long,
        private val overloadSeconds: Long,
        val neuroData: List<NeuroData>
) {
    /**
     * maxByOrNull keeps the first sample among equal maxima and gives null for an empty list.
     */
    private val neuroWithMaxGsr = neuroData.maxByOrNull { it.gsrActivity }
    /**
     * Widens the peak sample by DIFF on each side, so a start of 5000 becomes 4400. With no
     * samples, both bounds are 0.
     */
    val maxGsrTimestampStart = neuroWithMaxGsr?.let { it.timestampStart - DIFF } ?: 0
    val maxGsrTimestampEnd = neuroWithMaxGsr?.let { it.timestampEnd + DIFF } ?: 0

    companion object {

        /**
         * Ten minutes expressed in seconds, which is 600.
         */
        private val DIFF = TimeUnit.SECONDS.convert(10, TimeUnit.MINUTES)
    }

    /**
     * TimeUnit.convert truncates, so 90 seconds requested in MINUTES gives 1.
     */
    fun getCalmnessGsrDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(calmnessSeconds, TimeUnit.SECONDS)

    fun getEfficacyGsrDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(efficacySeconds, TimeUnit.SECONDS)

    fun getTensionGsrDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(tensionSeconds, TimeUnit.SECONDS)

    fun getOverloadGsrDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(overloadSeconds, TimeUnit.SECONDS)
}
