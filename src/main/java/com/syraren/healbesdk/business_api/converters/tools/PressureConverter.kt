/*
 * Maps one blood-pressure reading between three forms: the server payload `PressureNetwork`, the
 * stored `UserPressure` row and the device record `HBBloodPressure`, plus a plain `BloodPressure`
 * for the business layer. Device records go to both the row and the payload. Rows and payloads
 * convert into each other. Device readings carry no activity heart rate or sensor id, so those get
 * fixed defaults.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.data_api.db.models.UserPressure
import com.syraren.healbesdk.device_api.api.structures.data.HBBloodPressure
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork

object PressureConverter : HBConverter<PressureNetwork, UserPressure, HBBloodPressure>() {

    override fun toDbEntity(data: PressureNetwork): UserPressure {
        val entity = UserPressure()
        entity.diastolic = data.diastolicPressure
        // A missing activity heart rate from the server is stored as 0.
        entity.heartRateByActivity = data.hrByActivity ?: 0
        entity.heartRateByPw = data.hrByPw
        entity.recordTimestamp = data.recordTimestamp
        entity.sensorId = data.sensorId
        entity.systolic = data.systolicPressure
        entity.utcOffset = data.utcOffset
        return entity
    }

    override fun toApiPayload(entity: UserPressure): PressureNetwork {
        // Arguments are positional, so their order must match the `PressureNetwork` constructor:
        // timestamp, offset, pulse-wave rate, activity rate, systolic, diastolic, sensor id.
        return PressureNetwork(
                entity.recordTimestamp,
                entity.utcOffset,
                entity.heartRateByPw,
                entity.heartRateByActivity,
                entity.systolic,
                entity.diastolic,
                entity.sensorId
        )
    }

    fun toBloodPressure(userPressure: UserPressure): BloodPressure {
        // Widens the stored values to Int, and keeps only the pulse-wave heart rate; the activity
        // rate is dropped.
        return BloodPressure(
                userPressure.systolic.toInt(),
                userPressure.diastolic.toInt(),
                userPressure.recordTimestamp,
                userPressure.heartRateByPw.toInt()
        )
    }

    override fun toDbEntity(hbEntity: HBBloodPressure): UserPressure {
        val entity = UserPressure()
        entity.diastolic = hbEntity.pressureDiastolic.toShort()
        // The device record has no activity heart rate, so it is set to 0. The sensor id is left
        // at whatever `UserPressure()` starts with.
        entity.heartRateByActivity = 0
        entity.heartRateByPw = hbEntity.heartRate.toShort()
        entity.recordTimestamp = hbEntity.recordTimestamp
        entity.systolic = hbEntity.pressureSystolic.toShort()
        entity.utcOffset = hbEntity.timezoneOffset
        return entity
    }

    override fun toApiPayload(hbEntity: HBBloodPressure): PressureNetwork {
        // The device path sends 0 as the activity rate and an empty sensor id.
        return PressureNetwork(
                hbEntity.recordTimestamp,
                hbEntity.timezoneOffset,
                hbEntity.heartRate.toShort(),
                0,
                hbEntity.pressureSystolic.toShort(),
                hbEntity.pressureDiastolic.toShort(),
                "")
    }
}
