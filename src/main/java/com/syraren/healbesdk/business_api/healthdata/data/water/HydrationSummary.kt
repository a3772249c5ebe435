/*
 * Summarises hydration over a time range from a list of samples. fromHydrationData sums the
 * clipped time spent at low and normal levels, totals the water loss and keeps the samples
 * themselves. The getters then read the stored durations as seconds and convert them, and the
 * loss, into the caller's units. EMPTY is a zero summary.
 */
package com.syraren.healbesdk.business_api.healthdata.data.water

import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import java.util.concurrent.TimeUnit

data class HydrationSummary(
    @get:JvmName("normalDuration")
    internal val normalDuration: Long,
    @get:JvmName("lowDuration")
    internal val lowDuration: Long,
    val waterLoss: Float? = null,
    val hydrationData: List<HydrationData> = emptyList()
) {

    fun getNormalHydrationDuration(units: TimeUnit = TimeUnit.MINUTES): Long =
        units.convert(normalDuration, TimeUnit.SECONDS)

    fun getDehydrationDuration(units: TimeUnit = TimeUnit.MINUTES): Long =
        units.convert(lowDuration, TimeUnit.SECONDS)

    fun getWaterLoss(units: VolumeUnits = VolumeUnits.ML): Float? =
        waterLoss?.let { convertTo(it, units) }

    override fun toString(): String {
        return if (this === EMPTY) "HydrationSummary(EMPTY)" else super.toString()
    }

    companion object {

        internal val EMPTY = HydrationSummary(0, 0)

        @JvmStatic
        internal fun fromHydrationData(
            data: List<HydrationData>,
            timestampStart: Long,
            timestampEnd: Long
        ) : HydrationSummary {
            var normalDuration = 0L
            var lowDuration = 0L
            var totalWaterLoss: Float? = null

            // A sample that is still calculating adds no duration but can still add water loss; a
            // negative level counts as low, and zero or above counts as normal.
            for (i in data) {
                if (!i.calculating) {
                    val length = getHydrationDataDuration(i, timestampStart, timestampEnd)
                    if (i.hydrationLevel < 0) {
                        lowDuration += length
                    } else {
                        normalDuration += length
                    }
                }

                // Loss is taken whole, with no clipping, from each sample that starts inside the
                // range, so a sample that starts before timestampStart adds no loss even if it
                // overlaps the range.
                if (timestampStart <= i.timestampStart && i.timestampStart <= timestampEnd) {
                    totalWaterLoss = updateTotalWaterLoss(i, totalWaterLoss)
                }
            }

            return HydrationSummary(normalDuration, lowDuration, totalWaterLoss, data)
        }

        // Duration of the sample clipped to the given range
        private fun getHydrationDataDuration(
            data: HydrationData,
            timestampStart: Long,
            timestampEnd: Long
        ): Long {
            // A sample that is empty, reversed or wholly outside the range gives 0. With a range
            // of 150..300, sample 100..200 gives 200-150=50, sample 250..400 gives 300-250=50, and
            // sample 100..400 gives 300-150=150.
            if (data.timestampStart >= data.timestampEnd) return 0
            if (data.timestampStart > timestampEnd || data.timestampEnd < timestampStart) return 0
            return when {
                data.timestampStart < timestampStart -> {
                    data.timestampEnd.coerceAtMost(timestampEnd) - timestampStart
                }
                data.timestampEnd > timestampEnd -> timestampEnd - data.timestampStart
                else -> data.timestampEnd - data.timestampStart
            }
        }

        /**
         * Adds a sample's metabolic plus activity loss to the running total, counting a missing
         * part as zero. If both parts are null, the total comes back unchanged, so it stays null
         * until some sample has a loss.
         */
        private fun updateTotalWaterLoss(data: HydrationData, current: Float?): Float? {
            val newValue = data.metabolicWaterLoss?.let { it + (data.activityWaterLoss ?: 0f) }
                ?: data.activityWaterLoss
            return newValue?.plus(current ?: 0f) ?: current
        }
    }
}
