/*
 * Checks weight text typed into one field or two and returns a WeightValidationResult. Empty input
 * gets weight_empty_error. Otherwise weightKg converts the text to kilograms, and if
 * BodyMeasurements.validateWeight rejects that value, the error text comes from weightBoundsError
 * for the chosen units.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.validation

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbegobe.ui.common.formatter.weightBoundsError
import com.syraren.healbegobe.ui.common.formatter.weightKg

fun checkWeight(context: Context, userWeight: String, units: WeightUnits): WeightValidationResult {
    // A lone "." counts as empty, so it never reaches the kilogram conversion.
    if (userWeight.isBlank() || userWeight == ".") {
        return WeightValidationResult(true, context.getString(R.string.weight_empty_error))
    }

    val weightKg = weightKg(userWeight, units)
    if (!BodyMeasurements.validateWeight(weightKg.toFloat())) {
        return WeightValidationResult(true, weightBoundsError(context, units))
    }

    return WeightValidationResult(false)
}

fun checkWeight(context: Context, userWeightFirst: String, userWeightSecond: String, units: WeightUnits): WeightValidationResult {
    // The input counts as empty only when both fields are blank; a single blank field still goes
    // to weightKg.
    if (userWeightFirst.isBlank() && userWeightSecond.isBlank()) {
        return WeightValidationResult(true, context.getString(R.string.weight_empty_error))
    }

    val weightKg = weightKg(userWeightFirst, userWeightSecond, units)
    if (!BodyMeasurements.validateWeight(weightKg.toFloat())) {
        return WeightValidationResult(true, weightBoundsError(context, units))
    }

    return WeightValidationResult(false)
}
