/*
 * Converts volumes to and from the chosen unit: OZ scales by the factor below, and every other
 * unit passes through unchanged.
 */
@file:JvmName("VolumeUnitConverter")

package com.syraren.healbesdk.business_api.tools

import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import kotlin.math.roundToInt

private const val OZ_IN_ML = 0.033814f

fun convertTo(value: Int, units: VolumeUnits): Int {
    // Rounds to the nearest whole number, so Int values don't round-trip: 200 gives 7, and 7
    // inverts to 207.
    return if (units == VolumeUnits.OZ) (value * OZ_IN_ML).roundToInt() else value
}

fun invertFrom(value: Int, units: VolumeUnits): Int {
    return if (units == VolumeUnits.OZ) (value / OZ_IN_ML).roundToInt() else value
}

fun convertTo(value: Float, units: VolumeUnits): Float {
    return if (units == VolumeUnits.OZ) value * OZ_IN_ML else value
}

fun invertFrom(value: Float, units: VolumeUnits): Float {
    return if (units == VolumeUnits.OZ) value / OZ_IN_ML else value
}
