/*
 * Converts a height in centimetres to a CM, IN or FT_IN value and back, using two lazily built
 * maps of lambdas keyed by HeightUnits. Both public functions first check that cls is listed in
 * units.valueClass, then look up the lambda for the unit, and throw InvalidParameterException if
 * either step fails.
 */
@file:JvmName("HeightUnitConverter")

package com.syraren.healbesdk.business_api.tools

import com.syraren.healbesdk.business_api.user.data.FtInPair
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import java.security.InvalidParameterException
import kotlin.math.floor

/**
 * Converting height in centimeters to HeightUnits and inverting it back.
 * The requested class must be one of units.valueClass, otherwise InvalidParameterException is thrown.
 */

private val heightConverterMap by lazy {
    // FT_IN example: 180 cm gives floor(180 / 30.48) = 5 ft, and the remaining 180 - 152.4 = 27.6
    // cm times 0.393701 gives about 10.87 in. IN gives 180 * 12 / 30.48 ≈ 70.87.
    mapOf<HeightUnits, (Float) -> Any>(
            HeightUnits.CM to { it },
            HeightUnits.IN to { it * 12 / 30.48f },
            HeightUnits.FT_IN to { heightCM ->
                floor(heightCM / 30.48f).toInt().let {
                    FtInPair(
                            ft = it,
                            `in` = (heightCM - it * 30.48f) * 0.393701f
                    )
                }
            }
    )
}

private val heightInverterMap by lazy {
    // These reverse the converters: FtInPair(5, 10.87) gives 152.4 + 10.87 / 0.393701 ≈ 180 cm. A
    // value of the wrong runtime type fails the `as` cast with ClassCastException.
    mapOf<HeightUnits, (Any) -> Float>(
            HeightUnits.CM to { (it as Float) },
            HeightUnits.IN to { (it as Float) * 30.48f / 12 },
            HeightUnits.FT_IN to { (it as FtInPair).ft * 30.48f + it.`in` / 0.393701f }
    )
}

@Throws(InvalidParameterException::class)
fun <T : Any> invertFromHeightUnits(value: T, units: HeightUnits, cls: Class<T>): Float {
    // Only cls is checked here, not the runtime type of value; the inverter's cast decides whether
    // value is accepted.
    if (!units.valueClass.contains(cls))
        throw InvalidParameterException("unknown return type for unit \"$units\"")
    val inverter = heightInverterMap[units]
            ?: throw InvalidParameterException("There is no inverter for unit \"$units\"")
    return inverter.invoke(value)
}

@Suppress("UNCHECKED_CAST")
@Throws(InvalidParameterException::class)
fun <T : Any> convertToHeightUnits(value: Float, units: HeightUnits, cls: Class<T>): T {
    if (!units.valueClass.contains(cls))
        throw InvalidParameterException("unknown return type for unit \"$units\"")
    val converter = heightConverterMap[units]
            ?: throw InvalidParameterException("There is no converter for unit \"$units\"")
    // T is erased, so this cast is not checked here; a mismatch shows up where the caller uses the
    // result.
    return converter.invoke(value) as T
}
