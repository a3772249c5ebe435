/*
 * Hydration level over a time range with a calculation flag.
 */
package com.syraren.healbesdk.models.healthdata

interface HDHydration : HDSample, HDEntity, HDSource {
    val calculationFlag: Boolean
    val level: Int
}
