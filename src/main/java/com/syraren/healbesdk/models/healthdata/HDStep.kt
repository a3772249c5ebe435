/*
 * Step count over a time range with entity and source metadata.
 */
package com.syraren.healbesdk.models.healthdata

interface HDStep : HDSample, HDEntity, HDSource {
    val steps: Int
}
