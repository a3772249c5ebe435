/*
 * Time-range sample pairing burned and intake energy values with metadata.
 */
package com.syraren.healbesdk.models.healthdata

interface HDEnergySample : HDSample, HDEntity, HDSource {
    val burned: Double
    val intake: Double
}
