/*
 * Formats glass volumes and water-loss amounts as text. Glass volumes follow a per-unit grid of
 * step, max and min. glassVolumes lists every value on that grid, and formatGlassVolume can snap
 * any volume onto it before adding the short unit label. Water loss is converted to the target
 * unit and prefixed with a minus sign.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.setFloatPrecision
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter.getFloatPrecision
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import kotlin.math.roundToInt
import kotlin.math.truncate

object VolumeFormatter {

    fun formatGlassVolume(context: Context, volume: Int, units: VolumeUnits, withAdapting: Boolean = true): String {
        // With withAdapting false the volume is shown exactly as given, even if it is off the
        // grid.
        val volumeToFormat = if (withAdapting) getSelectedVolume(volume, units) else volume
        return context.getString(
            R.string.value_and_units_short,
            "$volumeToFormat",
            unitsShort(context, units)
        )
    }

    // Rounds the volume to the nearest step and keeps it within the allowed range
    private fun getSelectedVolume(volume: Int, units: VolumeUnits): Int {
        val (step, max, min) = getMinMaxAndStep(units)
        var selectedVolume = volume
        // Off-grid values snap to the nearer step, with ties going up, and are then clamped: in
        // ML, 120 gives 100, 125 gives 150 and 20 gives 50.
        if (selectedVolume % step != 0) {
            val leftBound = selectedVolume / step * step
            val rightBound = leftBound + step
            selectedVolume = if (selectedVolume - leftBound < rightBound - selectedVolume) {
                leftBound
            } else {
                rightBound
            }
        }
        return selectedVolume.coerceAtLeast(min).coerceAtMost(max)
    }

    fun glassVolumes(units: VolumeUnits): IntArray {
        val (step, max, min) = getMinMaxAndStep(units)
        // ML yields (400 - 50) / 50 + 1 = 8 values, from 50 to 400; other units yield 12 values,
        // from 2 to 13.
        val countOfItems = (max - min) / step + 1
        return IntArray(countOfItems).apply {
            forEachIndexed { index, _ ->
                this[index] = step * index + min
            }
        }
    }

    // Triple of step, max and min
    private fun getMinMaxAndStep(units: VolumeUnits) = when (units) {
        // Callers destructure this as (step, max, min), so the order inside each Triple must stay.
        VolumeUnits.ML -> Triple(50, 400, 50)
        else -> Triple(1, 13, 2)
    }

    fun formatWaterLossVolume(volume: Float, units: VolumeUnits): String {
        return if (units == VolumeUnits.OZ) {
            "-" + formatOzVolume(convertTo(volume, units))
        } else ("-" + convertTo(volume, units).roundToInt())
    }

    private fun formatOzVolume(volume: Float): String {
        var volumeToFormat = volume.setFloatPrecision()
        // Results below 0.01, zero and negatives included, are raised to 0.01. Whole values then
        // print through %d, others with as many decimals as getFloatPrecision reports.
        if (volumeToFormat < 0.01f) volumeToFormat = 0.01f
        val needCutPoint = volumeToFormat == truncate(volumeToFormat)
        return if (needCutPoint) {
            format("%d", volumeToFormat.toLong())

        } else {
            format("%." + volumeToFormat.getFloatPrecision() + "f", volumeToFormat)
        }
    }
}
