/*
 * Converts distances between metres and a DistanceUnits value using two maps of lambdas, one for
 * each direction. convertTo turns metres into the unit, and invertFrom turns a value in that unit
 * back into metres. A unit that is not in a map throws IllegalArgumentException.
 */
@file:JvmName("DistanceUnitConverter")

package com.syraren.healbesdk.business_api.tools

import com.syraren.healbesdk.business_api.user.data.DistanceUnits

private val distanceConverterMap by lazy {
    // Example: 5000 metres gives 5 KM, or about 3.107 MI.
    mapOf<DistanceUnits, (Float) -> Float>(
        DistanceUnits.KM to { distance -> distance / 1000f },
        DistanceUnits.MI to { distance -> (distance * 0.621371f) / 1000f },
        DistanceUnits.M to { distance -> distance }
    )
}

private val distanceInverterMap by lazy {
    mapOf<DistanceUnits, (Float) -> Float>(
        DistanceUnits.KM to { distance -> distance * 1000f },
        DistanceUnits.MI to { distance -> distance * 1000f / 0.621371f },
        DistanceUnits.M to { distance -> distance }
    )
}

fun Float.invertFrom(units: DistanceUnits): Float = distanceInverterMap[units]
    ?.invoke(this) ?: throw IllegalArgumentException("Unknown units: ${units.name}")

fun Float.convertTo(units: DistanceUnits): Float = distanceConverterMap[units]
    ?.invoke(this) ?: throw IllegalArgumentException("Unknown units: ${units.name}")
