/*
 * Holds a user's measurement unit choices for kotlinx serialization, falling back to KG, CM, ML
 * and KM for absent fields.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class UnitSettings(
    var weightUnits: WeightUnits = WeightUnits.KG,
    var heightUnits: HeightUnits = HeightUnits.CM,
    var volumeUnits: VolumeUnits = VolumeUnits.ML,
    var distanceUnits: DistanceUnits = DistanceUnits.KM
)
