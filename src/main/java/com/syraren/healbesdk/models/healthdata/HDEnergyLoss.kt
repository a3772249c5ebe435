/*
 * Energy spent over a time range, tagged with an activity type.
 */
package com.syraren.healbesdk.models.healthdata

interface HDEnergyLoss : HDSample, HDEntity, HDSource {
    val out: Double
    val activityType: Int
}
