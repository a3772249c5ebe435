/*
 * Carries one meal's energy and macronutrient figures for a time range, with a flag telling
 * whether they are still being calculated.
 */
package com.syraren.healbesdk.business_api.healthdata.data.energy

import com.syraren.healbesdk.utils.dateutil.toLogString

data class MealData(
        val energyIn: Float,
        val fat: Float,
        val carbohydrates: Float,
        val protein: Float,
        val isCalculating: Boolean,

        val timestampStart: Long,
        val timestampEnd: Long
) {
    /**
     * Prints both timestamps through toLogString rather than as raw numbers, for log output.
     */
    override fun toString(): String {
        return "MealData(" +
                "energyIn=$energyIn, " +
                "fat=$fat, " +
                "carbohydrates=$carbohydrates, " +
                "protein=$protein, " +
                "isCalculating=$isCalculating, " +
                "timestampStart=${timestampStart.toLogString()}, " +
                "timestampEnd=${timestampEnd.toLogString()})"
    }
}
