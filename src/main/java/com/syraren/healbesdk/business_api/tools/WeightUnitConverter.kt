/*
 * Converts a weight in kilograms to a chosen unit and back, using two lazily built maps of lambdas
 * keyed by unit. Each entry point first checks the requested class against units.getValueClass(),
 * then looks up the lambda for that unit. ST_LBS is the only unit here that yields a StLbsPair;
 * the others yield a Double.
 */
@file:JvmName("WeightUnitConverter")

package com.syraren.healbesdk.business_api.tools

import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.security.InvalidParameterException

private const val KG_IN_KG = 1.0

private const val KG_IN_LBS = 0.453592

private const val KG_IN_ST = 6.35029

private const val KG_IN_JIN = 0.5

private val weightConverterMap: Map<WeightUnits, (Double) -> Any> by lazy {
    mapOf<WeightUnits, (Double) -> Any>(
            WeightUnits.KG to { d: Double -> d / KG_IN_KG },
            WeightUnits.LBS to { d: Double -> d / KG_IN_LBS },
            WeightUnits.JIN to { d: Double -> d / KG_IN_JIN },
            WeightUnits.ST_LBS to { d: Double ->
                // whole stones, the remainder in pounds
                val st = (d / KG_IN_ST).toInt()
                // For example, 70 kg gives 11 stones (69.853 kg), and the 0.147 kg left over
                // becomes about 0.32 lbs; toInt truncates toward zero.
                val lbs = (d - st * KG_IN_ST) / KG_IN_LBS
                StLbsPair(st, lbs)
            }
    )
}

private val weightInverterMap: Map<WeightUnits, (Any) -> Double> by lazy {
    mapOf<WeightUnits, (Any) -> Double>(
            WeightUnits.KG to { value: Any -> value as Double },
            WeightUnits.LBS to { value: Any -> (value as Double) * KG_IN_LBS },
            WeightUnits.JIN to { value: Any -> (value as Double) * KG_IN_JIN },
            WeightUnits.ST_LBS to { value: Any ->
                val stLbsPair = value as StLbsPair
                stLbsPair.st * KG_IN_ST + stLbsPair.lbs * KG_IN_LBS
            }
    )
}

@Throws(InvalidParameterException::class)
fun <T> convertToWeightUnits(value: Double, units: WeightUnits, cls: Class<T>): T {
    // Rejects a class the unit does not list, before any lookup or cast takes place.
    if (!units.getValueClass().contains(cls)) {
        throw InvalidParameterException("unknown return type for unit \"$units\"")
    }

    val converter = weightConverterMap[units]
            ?: throw IllegalArgumentException("There are no converter for unit \"$units\"")


    // This cast is unchecked; the earlier class check is what keeps T matching the lambda's Double
    // or StLbsPair result.
    return converter(value) as T
}

@Throws(InvalidParameterException::class)
fun <T> convertToWeightUnits(value: Float, units: WeightUnits, cls: Class<T>): T {
    return convertToWeightUnits(value.toDouble(), units, cls)
}

@Throws(InvalidParameterException::class)
fun <T : Any> invertFromWeightUnits(value: T, units: WeightUnits, cls: Class<T>): Double {
    if (!units.getValueClass().contains(cls)) {
        throw InvalidParameterException("unknown return type for unit \"$units\"")
    }

    val inverter = weightInverterMap[units]
            ?: throw IllegalArgumentException("There are no inverter for unit \"$units\"")
    // The lambda casts value to Double or StLbsPair, and the result is in kilograms.
    return inverter(value)
}
