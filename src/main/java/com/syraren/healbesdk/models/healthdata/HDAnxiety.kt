/*
 * Anxiety level sample spanning a time range, with entity and source metadata.
 */
package com.syraren.healbesdk.models.healthdata

interface HDAnxiety : HDSample, HDEntity, HDSource {
    val level: Int
}
