/*
 * Stress and emotional tension levels over a time range, plus calculation flag.
 */
package com.syraren.healbesdk.models.healthdata

interface HDStress : HDSample, HDEntity, HDSource {
    val stressLevel: Int
    val emotionalTensionLevel: Int
    val calculationFlag: Boolean
}
