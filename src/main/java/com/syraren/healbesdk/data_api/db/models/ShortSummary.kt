/*
 * Holds one short-summary record as a mutable set of fields: the DatabaseEntity bookkeeping
 * (index, timestamp, sensor, sync state, record count) plus energy, heart-rate, hydration, step,
 * distance and mental-state readings. There is no constructor input. Every field starts at a zero,
 * empty, false or null default, except logsDataSynced, which starts true. toString renders the
 * fields as a JSON-like log line. equals and hashCode cover every field except the three logsData
 * ones, so two records that differ only in attached log bytes compare equal and hash alike.
 */
package com.syraren.healbesdk.data_api.db.models

import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.utils.dateutil.toLogString

class ShortSummary : DatabaseEntity {

    override var recordIndex: Long = 0
    override var recordTimestamp: Long = 0
    var utcOffset: Long = 0
    var timestampStart: Long = 0
    override var sensorId = ""
    override var synced = false
    var removed = false

    /**
     * toString logs this under the key energyIn and energyOutRaw under energyOut, so log lines
     * drop the Raw suffix.
     */
    var energyInRaw = 0f
    var energyOutRaw = 0f

    var heartRate: Int = 0
    var stressLevel: Int = 0
    var dehydrationState: Int = 0
    var currentHydration: Int = 0
    var normalHydrationLevel: Int = 0
    var waterBalance: Int = 0
    override var recordCount = 0
    var flags = 0
    var batteryLevel = 0
    var steps = 0

    var reserved1 = 0
    var reserved2 = 0
    var reserved3 = 0
    /**
     * Null here means no value; toString prints it as the literal null, and hashCode folds it to
     * 0.
     */
    var metabolicWaterLoss: Float? = null
    var activityWaterLoss: Float? = null
    var distance: Float? = null

    var ncCount: Int? = null
    var ncStats: Int? = null

    // hrMax/hrMin are optional
    var maxHeartRate: Int? = heartRate
    var minHeartRate: Int? = heartRate

    var emotionalTension: Int? = null
    var psychoState: Int? = null
    var anxietyLevel: Int? = null

    var cmd = 0

    /**
     * Not printed by toString and not compared or hashed, nor are logsDataFwVersion and
     * logsDataSynced.
     */
    var logsData: ByteArray? = null
    var logsDataFwVersion: Long = 0
    var logsDataSynced = true

    /**
     * The keys are quoted and sensorId is wrapped in quotes, but the ShortSummary{ prefix means
     * the result is not valid JSON. recordTimestamp and timestampStart go through toLogString,
     * while utcOffset is printed as a bare number. The key order differs from the field
     * declaration order.
     */
    override fun toString(): String {
        return "ShortSummary{" +
                "\"recordIndex\":" + recordIndex +
                ", \"timestamp\":" + recordTimestamp.toLogString() +
                ", \"utcOffset\":" + utcOffset +
                ", \"timestampStart\":" + timestampStart.toLogString() +
                ", \"sensorId\":\"" + sensorId + '\"' +
                ", \"synced\":" + synced +
                ", \"removed\":" + removed +
                ", \"energyIn\":" + energyInRaw +
                ", \"energyOut\":" + energyOutRaw +
                ", \"heartRate\":" + heartRate +
                ", \"maxHeartRate\":" + maxHeartRate +
                ", \"minHeartRate\":" + minHeartRate +
                ", \"stressLevel\":" + stressLevel +

                ", \"emotionalTension\":" + emotionalTension +
                ", \"psychoState\":" + psychoState +

                ", \"dehydrationState\":" + dehydrationState +
                ", \"currentHydration\":" + currentHydration +
                ", \"normalHydrationLevel\":" + normalHydrationLevel +

                ", \"metabolicWaterLoss\":" + metabolicWaterLoss +
                ", \"activityWaterLoss\":" + activityWaterLoss +

                ", \"waterBalance\":" + waterBalance +
                ", \"recordCount\":" + recordCount +
                ", \"flags\":" + flags +
                ", \"batteryLevel\":" + batteryLevel +
                ", \"steps\":" + steps +
                ", \"distance\":" + distance +

                ", \"reserved1\":" + reserved1 +
                ", \"reserved2\":" + reserved2 +
                ", \"reserved3\":" + reserved3 +

                ", \"cmd\":" + cmd +

                ", \"ncCount\":" + ncCount +
                ", \"ncStats\":" + ncStats +

                ", \"anxietyLevel\":" + anxietyLevel +
                '}'.toString()
    }

    override fun equals(other: Any?): Boolean {
        // The safe cast makes null or any other type return false. After that, the first differing
        // field ends the check.
        val that = other as? ShortSummary ?: return false
        if (recordIndex != that.recordIndex) return false
        if (recordTimestamp != that.recordTimestamp) return false
        if (utcOffset != that.utcOffset) return false
        if (timestampStart != that.timestampStart) return false
        if (sensorId != that.sensorId) return false
        if (synced != that.synced) return false
        if (removed != that.removed) return false
        if (energyInRaw != that.energyInRaw) return false
        if (energyOutRaw != that.energyOutRaw) return false
        if (heartRate != that.heartRate) return false
        if (stressLevel != that.stressLevel) return false

        if (dehydrationState != that.dehydrationState) return false
        if (currentHydration != that.currentHydration) return false
        if (normalHydrationLevel != that.normalHydrationLevel) return false
        if (waterBalance != that.waterBalance) return false
        if (recordCount != that.recordCount) return false
        if (flags != that.flags) return false
        if (batteryLevel != that.batteryLevel) return false
        if (steps != that.steps) return false
        if (reserved1 != that.reserved1) return false
        if (reserved2 != that.reserved2) return false
        if (reserved3 != that.reserved3) return false
        if (cmd != that.cmd) return false
        // A null optional and a 0 are unequal here, although hashCode maps both to 0. Equal hashes
        // therefore do not imply equal records.
        if (maxHeartRate != that.maxHeartRate) return false
        if (minHeartRate != that.minHeartRate) return false
        if (emotionalTension != that.emotionalTension) return false
        if (psychoState != that.psychoState) return false
        if (metabolicWaterLoss != that.metabolicWaterLoss) return false
        if (activityWaterLoss != that.activityWaterLoss) return false
        if (distance != that.distance) return false
        if (ncCount != that.ncCount) return false
        if (ncStats != that.ncStats) return false
        if (anxietyLevel != that.anxietyLevel) return false
        return true
    }

    override fun hashCode(): Int {
        // Each Long is folded to an Int by xoring its high 32 bits onto the low 32, as
        // Long.hashCode does. For example, recordIndex 0x1_0000_0002 ushr 32 gives 1, the xor
        // gives 0x1_0000_0003, and toInt keeps 3. Every field is then mixed in with 31 * result +
        // h, in the same order that equals checks them.
        var result = (recordIndex xor (recordIndex ushr 32)).toInt()
        result = 31 * result + (recordTimestamp xor (recordTimestamp ushr 32)).toInt()
        result = 31 * result + (utcOffset xor (utcOffset ushr 32)).toInt()
        result = 31 * result + (timestampStart xor (timestampStart ushr 32)).toInt()
        result = 31 * result + sensorId.hashCode()
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + if (synced) 1 else 0
        result = 31 * result + if (removed) 1 else 0
        result = 31 * result + java.lang.Float.floatToIntBits(energyInRaw)
        result = 31 * result + java.lang.Float.floatToIntBits(energyOutRaw)
        result = 31 * result + heartRate
        result = 31 * result + stressLevel

        result = 31 * result + dehydrationState
        result = 31 * result + currentHydration
        result = 31 * result + normalHydrationLevel
        result = 31 * result + waterBalance
        result = 31 * result + recordCount
        result = 31 * result + flags
        result = 31 * result + batteryLevel
        result = 31 * result + steps
        result = 31 * result + reserved1
        result = 31 * result + reserved2
        result = 31 * result + reserved3
        result = 31 * result + cmd
        // Each nullable field adds 0 when null, so an absent reading and a reading of 0 produce
        // the same contribution.
        result = 31 * result + (maxHeartRate ?: 0)
        result = 31 * result + (minHeartRate ?: 0)
        result = 31 * result + (emotionalTension ?: 0)
        result = 31 * result + (psychoState ?: 0)
        result = 31 * result + if (metabolicWaterLoss != null) metabolicWaterLoss!!.hashCode() else 0
        result = 31 * result + if (activityWaterLoss != null) activityWaterLoss!!.hashCode() else 0
        result = 31 * result + if (distance != null) distance!!.hashCode() else 0
        result = 31 * result + (ncCount ?: 0)
        result = 31 * result + (ncStats ?: 0)
        result = 31 * result + (anxietyLevel ?: 0)
        return result
    }

    companion object {
        const val EX4 = 38.toByte()
    }
}
