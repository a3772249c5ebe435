/*
 * Groups the fat, carbohydrate and protein amounts of an energy summary.
 */
package com.syraren.healbesdk.business_api.healthdata.data.energy

data class Nutrients(
        val fat: Float,
        val carbohydrates: Float,
        val protein: Float
)
