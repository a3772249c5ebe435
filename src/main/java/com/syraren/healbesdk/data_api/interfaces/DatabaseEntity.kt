/*
 * Record position, size, time, owning sensor and sync mark shared by stored entities.
 */
package com.syraren.healbesdk.data_api.interfaces

interface DatabaseEntity {
    val recordIndex: Long
    val recordCount: Int
    val recordTimestamp: Long

    var sensorId: String
    var synced: Boolean


}
