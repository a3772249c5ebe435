/*
 * A network record object with zero timestamp and index and a mutable sensor id, used as
 * MinuteRecordsSensorSchedule's network record type.
 */
package com.syraren.healbesdk.business_api.tasks.sync.sensor

import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

object AnalystMockNetwork: NetworkRecord {
    override val recordTimestamp: Long
        get() = 0
    override val recordIndex: Long
        get() = 0
    override var sensorId: String = ""
}
