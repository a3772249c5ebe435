/*
 * Heart rate sample over a time range with entity and source metadata.
 */
package com.syraren.healbesdk.models.healthdata

interface HDPulse : HDSample, HDEntity, HDSource {
    val heartRate: Int
}
