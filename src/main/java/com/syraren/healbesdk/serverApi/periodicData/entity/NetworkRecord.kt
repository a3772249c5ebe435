/*
 * Declares the index, timestamp and writable sensor id that EventNetwork implements.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

interface NetworkRecord {
    val recordIndex: Long
    val recordTimestamp: Long
    var sensorId: String

}
