/*
 * Origin details of a record: identity, manual flag, source type, ids.
 */
package com.syraren.healbesdk.models.healthdata

interface HDSource {

    val identity: String

    val isManually: Boolean
    val sourceType: Int
    val sensorId: String
    val srcId: String
}
