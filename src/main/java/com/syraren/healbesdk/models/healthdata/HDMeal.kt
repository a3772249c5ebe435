/*
 * Meal sample over a time range carrying cbh, intake, protein, fat, state.
 */
package com.syraren.healbesdk.models.healthdata

interface HDMeal : HDSample, HDEntity, HDSource {

    val cbh: Double
    val intake: Double
    val protein: Double
    val fat: Double
    val state: Int

}
