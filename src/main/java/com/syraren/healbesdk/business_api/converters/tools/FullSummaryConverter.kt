/*
 * Maps the full activity and nutrition summary between the server record, the database row and the
 * device structure, and also projects a row into an EnergySummary. Server records carry every
 * field, so the server-to-row and row-to-server paths copy values one by one. The device structure
 * lacks the water targets, manual water, protein loss and battery fields, so both device paths
 * fill those with zeros. Device-derived records get their sensor id later from the base class
 * helpers, not here.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.energy.Nutrients
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork

internal object FullSummaryConverter :
    HBConverter<FullSummaryNetwork, FullSummary, HBFullSummaryEx>() {

    /**
     * Reads only energy, distance, steps, the four activity buckets and intake nutrients, so loss,
     * water and battery values are not carried into the result. Nutrients takes fat, carbohydrates
     * and protein in that order.
     */
    fun toEnergySummary(entity: FullSummary): EnergySummary =
        EnergySummary(
            entity.recordTimestamp,
            entity.energyIn,
            entity.energyOut,
            entity.distance,
            entity.steps,
            entity.activitySittingKkal,
            entity.activitySittingMins,
            entity.activityRoutineKkal,
            entity.activityRoutineMins,
            entity.activityWalkingKkal,
            entity.activityWalkingMins,
            entity.activityRunningKkal,
            entity.activityRunningMins,
            Nutrients(entity.fatIn, entity.carbohydratesIn, entity.proteinIn),
            0
        )

    /**
     * Builds a fresh row from a server record. Fields not assigned below, such as the water norm
     * and the stress bytes, keep whatever FullSummary's constructor gives them.
     */
    override fun toDbEntity(data: FullSummaryNetwork): FullSummary {
        val entity = FullSummary()
        entity.activityRoutineKkal = data.activityRoutineKkal
        entity.activityRoutineMins = data.activityRoutineMins

        entity.activityRunningKkal = data.activityRunningKkal
        entity.activityRunningMins = data.activityRunningMins

        entity.activitySittingKkal = data.activitySittingKkal
        entity.activitySittingMins = data.activitySittingMins

        entity.activityWalkingKkal = data.activityWalkingKkal
        entity.activityWalkingMins = data.activityWalkingMins

        entity.carbohydratesIn = data.totalCarbohydratesIn
        entity.carbohydratesLoss = data.totalCarbohydratesLoss

        entity.recommendedWater = data.recommendedWater
        entity.currentWater = data.currentWater

        entity.waterDrankManual = data.totalWaterDrunk

        entity.activityWaterLoss = data.totalWaterIn
        entity.metabolicWaterLoss = data.totalWaterLoss

        entity.distance = data.totalDistance

        entity.energyIn = data.totalEnergyIn
        entity.energyOut = data.totalEnergyOut

        entity.fatIn = data.totalFatIn
        entity.fatLoss = data.totalFatLoss

        // The server may omit the protein totals, and a missing value is stored as zero instead of
        // null.
        entity.proteinIn = data.totalProIn ?: 0f
        entity.proteinLoss = data.totalProLoss ?: 0f

        entity.recordIndex = data.recordIndex
        entity.recordTimestamp = data.recordTimestamp
        // Unlike the device path, the sensor id comes straight from the server record, which
        // groupToData and responseToData stamp with its group's id.
        entity.sensorId = data.sensorId

        entity.steps = data.totalSteps
        entity.utcOffset = data.utcOffset
        entity.batteryLevel = data.batteryLevel

        return entity
    }

    override fun toApiPayload(entity: FullSummary): FullSummaryNetwork {
        // The arguments are positional, so their order must track the FullSummaryNetwork
        // constructor exactly. Swapping two fields of the same type, such as a kcal and minute
        // pair, would still compile but silently corrupt uploads.
        return FullSummaryNetwork(
            entity.recordIndex,
            entity.recordTimestamp,
            entity.activityRoutineKkal,
            entity.activityRoutineMins,
            entity.activityRunningKkal,
            entity.activityRunningMins,
            entity.activitySittingKkal,
            entity.activitySittingMins,
            entity.activityWalkingKkal,
            entity.activityWalkingMins,
            entity.utcOffset,
            entity.energyIn,
            entity.energyOut,
            entity.activityWaterLoss,
            entity.metabolicWaterLoss,
            entity.carbohydratesIn,
            entity.carbohydratesLoss,
            entity.fatIn,
            entity.fatLoss,
            entity.waterNormAtDay,
            entity.steps,
            entity.distance,
            entity.waterDrankManual,
            entity.proteinIn,
            entity.proteinLoss,
            entity.currentWater,
            entity.recommendedWater,
            entity.batteryLevel,
            entity.sensorId
        )
    }

    /**
     * Sends device data straight to the server. The zeros and the empty sensor id fill fields the
     * device does not report, and hbToApiPayloadList overwrites the sensor id afterwards.
     */
    override fun toApiPayload(hbEntity: HBFullSummaryEx): FullSummaryNetwork {
        return FullSummaryNetwork(
            hbEntity.recordIndex,
            hbEntity.timestamp.toLong(),
            hbEntity.activityRoutineKkal,
            hbEntity.activityRoutineMinutes,
            hbEntity.activityRunningKkal,
            hbEntity.activityRunningMinutes,
            hbEntity.activitySittingKkal,
            hbEntity.activitySittingMinutes,
            hbEntity.activityWalkingKkal,
            hbEntity.activityWalkingMinutes,
            hbEntity.timezoneOffset,
            hbEntity.totalEnergyIn,
            hbEntity.totalEnergyOut,
            hbEntity.totalActivityWaterLoss,
            hbEntity.totalMetabolicWaterLoss,
            hbEntity.totalCarbohydratesIn,
            hbEntity.totalCarbohydratesOut,
            hbEntity.totalFatIn,
            hbEntity.totalFatOut,
            0f,
            hbEntity.totalSteps.toInt(),
            hbEntity.totalDistance.toInt(),
            0f,
            hbEntity.totalProteinIn,
            0f,
            0,
            0,
            0,
            ""
        )
    }

    /**
     * This is the device-to-row path used by fromHbToDb and fromHbToDbList, which assign the
     * sensor id after it returns.
     */
    override fun toDbEntity(hbEntity: HBFullSummaryEx): FullSummary {
        val entity = FullSummary()
        entity.activityRoutineKkal = hbEntity.activityRoutineKkal
        entity.activityRoutineMins = hbEntity.activityRoutineMinutes

        entity.activityRunningKkal = hbEntity.activityRunningKkal
        entity.activityRunningMins = hbEntity.activityRunningMinutes

        entity.activitySittingKkal = hbEntity.activitySittingKkal
        entity.activitySittingMins = hbEntity.activitySittingMinutes

        entity.activityWalkingKkal = hbEntity.activityWalkingKkal
        entity.activityWalkingMins = hbEntity.activityWalkingMinutes

        entity.carbohydratesIn = hbEntity.totalCarbohydratesIn
        entity.carbohydratesLoss = hbEntity.totalCarbohydratesOut

        // The device reports no water targets or manual water, so these start at zero.
        entity.recommendedWater = 0
        entity.currentWater = 0

        entity.waterDrankManual = 0f

        entity.activityWaterLoss = hbEntity.totalActivityWaterLoss
        entity.metabolicWaterLoss = hbEntity.totalMetabolicWaterLoss

        entity.distance = hbEntity.totalDistance.toInt()

        entity.energyIn = hbEntity.totalEnergyIn
        entity.energyOut = hbEntity.totalEnergyOut

        entity.fatIn = hbEntity.totalFatIn
        entity.fatLoss = hbEntity.totalFatOut

        entity.proteinIn = hbEntity.totalProteinIn
        entity.proteinLoss = 0f

        entity.recordIndex = hbEntity.recordIndex
        entity.recordTimestamp = hbEntity.timestamp.toLong()

        entity.steps = hbEntity.totalSteps.toInt()
        // An explicit zero-length array gives the row a non-null, empty stress payload.
        entity.stressLevelBytes = byteArrayOf()

        entity.utcOffset = hbEntity.timezoneOffset
        // The device structure has no battery level, so 0 is stored.
        entity.batteryLevel = 0
        return entity
    }
}
