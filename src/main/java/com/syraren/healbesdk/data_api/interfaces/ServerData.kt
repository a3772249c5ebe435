/*
 * Read-only timestamp and index, plus a reassignable sensorId string.
 */
package com.syraren.healbesdk.data_api.interfaces

interface ServerData {
    val recordTimestamp: Long
    val recordIndex: Long
    var sensorId: String
}
