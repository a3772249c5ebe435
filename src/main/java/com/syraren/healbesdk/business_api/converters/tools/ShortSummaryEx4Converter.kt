/*
 * Converts short-summary records between the device format `HBShortSummaryEx4`, the stored
 * `ShortSummary` row and the server payload `ShortSummaryNetwork`, and derives neuro-activity data
 * from stored rows. Device fields are masked to their unsigned 8- or 16-bit values. The device
 * offset is multiplied by 900 (15 * 60), and the distance is scaled so that the network form holds
 * ten times the stored value. Building a neuro summary is a two-step path. First, `toNeuroData`
 * filters rows by skin contact and `psychoState` validity and decodes trend bits. Then
 * `toNeuroSummary` totals the time spent at each GSR level within one day.
 */
package com.syraren.healbesdk.business_api.converters.tools

import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroTrend
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.helper.ShortSummaryHelper
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import kotlin.math.roundToInt

object ShortSummaryEx4Converter :
        HBConverter<ShortSummaryNetwork, ShortSummary, HBShortSummaryEx4>() {

    override fun toDbEntity(data: ShortSummaryNetwork): ShortSummary {
        val entry = ShortSummary()
        entry.recordIndex = data.recordIndex
        entry.recordTimestamp = data.recordTimestamp
        entry.sensorId = data.sensorId
        entry.timestampStart = data.startTimestamp()
        entry.utcOffset = data.tsOffset
        // Energy arrives as Int and is stored as Float; `toApiPayload` rounds it back.
        entry.energyInRaw = data.energyIn.toFloat()
        entry.energyOutRaw = data.energyOut.toFloat()
        entry.heartRate = data.heartRate
        entry.maxHeartRate = data.maxHr
        entry.minHeartRate = data.minHr
        entry.stressLevel = data.stressLevel
        entry.emotionalTension = data.emotionalTension
        entry.psychoState = data.psychoState
        entry.dehydrationState = data.dehydrationState
        entry.currentHydration = data.currentHydration
        entry.normalHydrationLevel = data.normalHydrationLevel
        entry.metabolicWaterLoss = data.metabolicWaterLoss
        entry.activityWaterLoss = data.activityWaterLoss
        entry.waterBalance = data.waterBalance
        // The server's `precision` field fills the row's `recordCount`, and `toApiPayload` sends
        // `recordCount` back in the same slot.
        entry.recordCount = data.precision
        entry.flags = data.flags
        entry.batteryLevel = data.batteryLevel
        entry.steps = data.steps
        // The network distance is ten times the stored one: 125 becomes 12.5, and null stays null.
        entry.distance = data.distance?.toFloat()?.div(10)
        entry.reserved1 = data.reserved1 ?: 0
        entry.cmd = data.cmd
        entry.ncCount = data.ncCnt
        entry.ncStats = data.ncStats
        // Server records carry no anxiety level, so it stays null; device rows set it in the
        // device `toDbEntity`.
        entry.anxietyLevel = null
        entry.logsDataSynced = true
        return entry
    }

    override fun toApiPayload(entity: ShortSummary): ShortSummaryNetwork {
        return ShortSummaryNetwork(
                entity.recordIndex,
                entity.sensorId,
                entity.recordTimestamp,
                entity.utcOffset,
                ShortSummaryHelper.firstRecId(entity),
                entity.energyInRaw.roundToInt(),
                entity.energyOutRaw.roundToInt(),
                entity.heartRate,
                entity.maxHeartRate,
                entity.minHeartRate,
                entity.stressLevel,
                entity.emotionalTension,
                entity.psychoState,
                entity.recordCount,
                entity.dehydrationState,
                entity.currentHydration,
                entity.normalHydrationLevel,
                entity.waterBalance,
                entity.metabolicWaterLoss,
                entity.activityWaterLoss,
                entity.flags,
                entity.batteryLevel,
                entity.steps,
                entity.distance?.let { (it * 10).roundToInt() },
                entity.ncCount,
                entity.ncStats,
                entity.reserved1,
                entity.reserved2,
                entity.reserved3,
                entity.cmd)
    }

    override fun toApiPayload(hbEntity: HBShortSummaryEx4): ShortSummaryNetwork {
        return ShortSummaryNetwork(
                hbEntity.recordIndex,
                "",
                hbEntity.timestamp.toLong(),
                hbEntity.timezoneOffset.toLong() * 15 * 60,
                (hbEntity.recordIndex - hbEntity.entryRecsCount + 1).coerceAtLeast(0),
                hbEntity.intakeData.toInt() and 0xff,
                hbEntity.eLossData.toInt() and 0xff,
                hbEntity.heartRate.toInt() and 0xff,
                hbEntity.maxHeartRate.toInt() and 0xff,
                hbEntity.minHeartRate.toInt() and 0xff,
                hbEntity.stressLevel.toInt() and 0xff,
                hbEntity.emotionalTension.toInt(),
                hbEntity.psychoState.toInt() and 0xff,
                hbEntity.entryRecsCount,
                dehydrationState(hbEntity),
                hbEntity.hydrationLevel.toInt(),
                hbEntity.normalHydrationLevel.toInt() and 0xff,
                0,
                (hbEntity.metabolicWaterLoss.toInt() and 0xff) / 10.0f,
                (hbEntity.activityWaterLoss.toInt() and 0xffff).toFloat(),
                hbEntity.flags.toInt() and 0xffff,
                hbEntity.batteryLevel.toInt() and 0xff,
                hbEntity.steps.toInt() and 0xffff,
                hbEntity.distance.toInt() and 0xffff,
                hbEntity.ncCount.toInt() and 0xff,
                hbEntity.ncStats.toInt() and 0xffff,
                hbEntity.extendedDataSize.toInt() and 0xff,
                0,
                0,
                38)
    }

    override fun toDbEntity(hbEntity: HBShortSummaryEx4): ShortSummary {
        val entry = ShortSummary()
        entry.recordIndex = hbEntity.recordIndex
        entry.recordTimestamp = hbEntity.timestamp.toLong()
        entry.utcOffset = hbEntity.timezoneOffset.toLong() * 15 * 60
        entry.timestampStart = hbEntity.calculateStartTimestamp()
        entry.energyInRaw = (hbEntity.intakeData.toInt() and 0xff).toFloat()
        entry.energyOutRaw = (hbEntity.eLossData.toInt() and 0xff).toFloat()
        entry.heartRate = hbEntity.heartRate.toInt() and 0xff
        entry.maxHeartRate = hbEntity.maxHeartRate.toInt() and 0xff
        entry.minHeartRate = hbEntity.minHeartRate.toInt() and 0xff
        entry.stressLevel = hbEntity.stressLevel.toInt() and 0xff
        entry.emotionalTension = hbEntity.emotionalTension.toInt()
        entry.psychoState = hbEntity.psychoState.toInt() and 0xff
        entry.dehydrationState = dehydrationState(hbEntity)
        entry.currentHydration = hbEntity.hydrationLevel.toInt()
        entry.normalHydrationLevel = hbEntity.normalHydrationLevel.toInt() and 0xff
        // A raw metabolic loss of 25 becomes 2.5.
        entry.metabolicWaterLoss = (hbEntity.metabolicWaterLoss.toInt() and 0xff) / 10.0f
        entry.activityWaterLoss = (hbEntity.activityWaterLoss.toInt() and 0xffff).toFloat()
        entry.recordCount = hbEntity.entryRecsCount
        entry.flags = hbEntity.flags.toInt() and 0xffff
        entry.batteryLevel = hbEntity.batteryLevel.toInt() and 0xff
        entry.steps = hbEntity.steps.toInt() and 0xffff
        entry.distance = (hbEntity.distance.toInt() and 0xffff) / 10.0f
        // The extended data size is kept in `reserved1`, the same slot the payload path uses.
        entry.reserved1 = hbEntity.extendedDataSize.toInt() and 0xff
        entry.cmd = 38
        entry.ncCount = hbEntity.ncCount.toInt() and 0xff
        entry.ncStats = hbEntity.ncStats.toInt() and 0xffff
        entry.anxietyLevel = hbEntity.anxietyLevel.toInt() and 0xff
        entry.logsDataSynced = true
        return entry
    }

    /**
     * Checks run in order, so a record flagged as no skin contact reports 0 even while hydration
     * is calculating. With neither flag set, a negative hydration level gives 4 and any other
     * level gives 5.
     */
    fun dehydrationState(shortSummary: HBShortSummaryEx4): Int {
        return when {
            shortSummary.isNoSkinContact -> 0// 'No Skin Contact'
            shortSummary.isHydrationCalculating -> 1// 'Calculating Hydration'
            shortSummary.hydrationLevel < 0 -> 4
            else -> 5
        }
    }

    /* Neuro */

    private fun ShortSummary.isValidPsychoState(): Boolean {
        // A null `psychoState` makes the row invalid.
        var psychoStateValue = this.psychoState ?: return false
        // The row is valid only if bit 4 or bit 8 is set (mask 12). For example, 1 fails and 5
        // passes.
        psychoStateValue = psychoStateValue.and(NEURO_VALID_DATA)
        return psychoStateValue != 0
    }

    private fun ShortSummary.isNoSkinContact(): Boolean {
        return flags.toUShort().and(HBShortSummaryEx4.EX4_FLAG_NO_SKIN_CONTACT) != 0.toUShort()
    }

    fun toNeuroData(summary: List<ShortSummary>): List<NeuroData> {
        // Rows without skin contact or with an invalid `psychoState` are dropped before decoding,
        // so the output may be shorter than the input.
        return summary.filter { !it.isNoSkinContact() && it.isValidPsychoState() }.map { toNeuroData(it) }
    }

    private fun toNeuroData(summary: ShortSummary): NeuroData {
        // psychoState bits: 1 - GSR goes up, 2 - GSR goes down, 4 - sweat
        val psychoState = summary.psychoState ?: 0
        return NeuroData(
                summary.timestampStart,
                summary.recordTimestamp,
                psychoState.and(4) != 0,
                summary.emotionalTension ?: 0,
                when {
                    // An upward or downward trend needs exactly one of bits 1 and 2; both or
                    // neither gives STABLE. For example, 5 is upward with sweat, and 3 is stable.
                    psychoState.and(1) != 0 && psychoState.and(2) == 0 -> NeuroTrend.GOES_UP
                    psychoState.and(2) != 0 && psychoState.and(1) == 0 -> NeuroTrend.GOES_DOWN
                    else -> NeuroTrend.STABLE
                }
        )
    }

    fun toNeuroSummary(neuroData: List<NeuroData>?): NeuroSummary? {
        // A null or empty list yields null rather than an all-zero summary.
        if (neuroData.isNullOrEmpty()) return null

        // The day bounds come from the first item's end and the last item's start, so the list is
        // expected to be in time order.
        val startDate = dayStart(neuroData.first().timestampEnd).timestamp
        val endDate = dayEnd(neuroData.last().timestampStart).timestamp

        var calmness = 0L
        var efficacy = 0L
        var tension = 0L
        var overload = 0L

        for (data: NeuroData in neuroData) {
            // Records crossing the day start or the day end are clipped to the day bounds
            val base = when {
                // A record from 100 to 200 with the day starting at 150 counts 50.
                startDate in (data.timestampStart + 1) until data.timestampEnd -> data.timestampEnd - startDate
                // A record from 100 to 200 with the day ending at 180 counts 180 - 100 + 1 = 81.
                endDate in (data.timestampStart + 1) until data.timestampEnd -> endDate - data.timestampStart + 1
                else -> data.timestampEnd - data.timestampStart
            }
            // Records whose level is none of the four listed add nothing to any total.
            when (data.currentGsrLevel) {
                GsrActivityLevel.CALMNESS -> calmness += base
                GsrActivityLevel.EFFICACY -> efficacy += base
                GsrActivityLevel.TENSION -> tension += base
                GsrActivityLevel.OVERLOAD -> overload += base
                else -> {}
            }
        }

        // The filtered input list is passed on unchanged alongside the four duration totals.
        return NeuroSummary(calmness, efficacy, tension, overload, neuroData)
    }

    private const val NEURO_VALID_DATA = 12
}
