/*
 * Parses one fixed 40-byte summary record from a byte array into typed fields. When the buffer is
 * long enough, it also keeps a copy of the whole record, base plus any extended data, in data. The
 * companion's two getRecordSize functions share one size table. One takes a parsed version and
 * extension length. The other reads the version byte and the extension-length byte straight from a
 * raw buffer, so a caller can learn a record's length before parsing it. The counters byte is
 * split into two 4-bit counts, and equals and hashCode compare every parsed field plus the content
 * of data.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.api.structures.RecordSizeInterface
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString

import kotlin.math.max

import timber.log.Timber

/**
 * Describes HBShortSummaryEx4 data structure
 * size - 40 bytes (plus extended data depending on format version)
 *
 * discrete flags:
 * 0x0002 - device is not in contact with skin
 */
class HBShortSummaryEx4(buffer: ByteArray) : HBSensorEntity {
    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int // FIXME: Int or Long?
    val timezoneOffset: Byte
    val formatVersion: UByte
    val batteryLevel: UByte
    val counters: UByte //[0:3] -> num entry records, [4:7] ->num no contacts records
    val flags: UShort
    val intakeData: UByte
    val eLossData: UByte
    val heartRate: UByte
    val maxHeartRate: UByte
    val minHeartRate: UByte
    val anxietyLevel: UByte
    val steps: UShort
    val distance: UShort
    val hydrationLevel: Byte
    val metabolicWaterLoss: UByte
    val activityWaterLoss: UShort
    val emotionalTension: Short
    val psychoState: UByte
    val stressLevel: UByte
    val normalHydrationLevel: UByte
    val extendedDataSize: UByte
    val ncStats: UShort
    /**
     * The whole record, the 40 base bytes plus any extension bytes, or null when the buffer was
     * shorter than the computed record size.
     */
    val data: ByteArray?
    override val entryRecsCount: Int
    /**
     * High 4 bits of counters shifted down, so always 0 to 15.
     */
    val ncCount: UByte

    val formatVersionInt: Int
        get() = formatVersion.toInt()

    init {
        // Fields are read strictly in declaration order. With 4-byte UInt32 and HBTime reads,
        // 2-byte 16-bit reads and 1-byte 8-bit reads, formatVersion lands at byte 13 and
        // extendedDataSize at byte 37. Those are the offsets the companion's buffer-based
        // getRecordSize reads, so reordering these reads breaks that agreement.
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.getUInt32()
        recordIndex = reader.getUInt32()
        timestamp = reader.getHBTime()
        timezoneOffset = reader.getInt8()
        formatVersion = reader.getUInt8().toUByte()
        batteryLevel = reader.getUInt8().toUByte()
        counters = reader.getUInt8().toUByte()
        flags = reader.getUInt16().toUShort()
        intakeData = reader.getUInt8().toUByte()
        eLossData = reader.getUInt8().toUByte()
        heartRate = reader.getUInt8().toUByte()
        maxHeartRate = reader.getUInt8().toUByte()
        minHeartRate = reader.getUInt8().toUByte()
        anxietyLevel = reader.getUInt8().toUByte()
        steps = reader.getUInt16().toUShort()
        distance = reader.getUInt16().toUShort()
        hydrationLevel = reader.getInt8()
        metabolicWaterLoss = reader.getUInt8().toUByte()
        activityWaterLoss = reader.getUInt16().toUShort()
        emotionalTension = reader.getInt16()
        psychoState = reader.getUInt8().toUByte()
        stressLevel = reader.getUInt8().toUByte()
        normalHydrationLevel = reader.getUInt8().toUByte()
        extendedDataSize = reader.getUInt8().toUByte()
        ncStats = reader.getUInt16().toUShort()

        // the extended data size byte is only meaningful for newer format versions
        val recordSize = getRecordSize(formatVersion.toUInt(), extendedDataSize.takeIf { formatVersion.toUInt() >= MIN_EXT_DATA_VERSION_WITH_EXTENDED_DATA.toUInt() })
        // copyOf copies from byte 0, so data begins with the 40 header bytes already parsed above,
        // not only the extension.
        data = if (recordSize <= buffer.size) buffer.copyOf(recordSize)
        else {
            Timber.e("Skip saving data: buffer too short (expected: $recordSize, actual: ${buffer.size}")
            null
        }
        // Example: counters 0x35 gives entryRecsCount 5 from the low nibble, and ncCount 3 from
        // the high nibble 0x30 shifted right by 4.
        entryRecsCount = (counters and EX4_GROUPED_RECS_CNT_MASK).toInt()
        ncCount = ((counters.toUInt() and EX4_NO_CONTACTS_CNT_MASK.toUInt()) shr EX4_NO_CONTACTS_CNT_SHIFT).toUByte()
    }

    /**
     * Steps back 60 for each entry record from timestamp and clamps at 0. Timestamp 1000 with 5
     * entry records gives 700, and timestamp 100 with 5 gives 0 rather than -200.
     */
    fun calculateStartTimestamp(): Long = (timestamp - 60L * entryRecsCount).coerceAtLeast(0)

    /**
     * Tests only bit 0x0002 of flags.
     */
    val isNoSkinContact get() = (flags and EX4_FLAG_NO_SKIN_CONTACT) != 0.toUShort()
    /**
     * hydrationLevel -128 is a sentinel, not a level.
     */
    val isHydrationCalculating get() = hydrationLevel == CALCULATING_HYDRATION

    /**
     * Folds in every parsed field with the usual 31 multiplier. entryRecsCount and ncCount are
     * left out because they derive from counters, and data is hashed by content to match equals.
     */
    override fun hashCode(): Int {
        var result = totalRecords.hashCode()
        result = 31 * result + recordIndex.hashCode()
        result = 31 * result + timestamp
        result = 31 * result + timezoneOffset.hashCode()
        result = 31 * result + formatVersion.hashCode()
        result = 31 * result + batteryLevel.hashCode()
        result = 31 * result + counters.hashCode()
        result = 31 * result + flags.hashCode()
        result = 31 * result + intakeData.hashCode()
        result = 31 * result + eLossData.hashCode()
        result = 31 * result + heartRate.hashCode()
        result = 31 * result + maxHeartRate.hashCode()
        result = 31 * result + minHeartRate.hashCode()
        result = 31 * result + anxietyLevel.hashCode()
        result = 31 * result + steps.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + hydrationLevel.hashCode()
        result = 31 * result + metabolicWaterLoss.hashCode()
        result = 31 * result + activityWaterLoss.hashCode()
        result = 31 * result + emotionalTension.hashCode()
        result = 31 * result + psychoState.hashCode()
        result = 31 * result + stressLevel.hashCode()
        result = 31 * result + normalHydrationLevel.hashCode()
        result = 31 * result + extendedDataSize.hashCode()
        result = 31 * result + ncStats.hashCode()
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HBShortSummaryEx4) return false
        if (totalRecords != other.totalRecords) return false
        if (recordIndex != other.recordIndex) return false
        if (timestamp != other.timestamp) return false
        if (timezoneOffset != other.timezoneOffset) return false
        if (formatVersion != other.formatVersion) return false
        if (batteryLevel != other.batteryLevel) return false
        if (counters != other.counters) return false
        if (flags != other.flags) return false
        if (intakeData != other.intakeData) return false
        if (eLossData != other.eLossData) return false
        if (heartRate != other.heartRate) return false
        if (maxHeartRate != other.maxHeartRate) return false
        if (minHeartRate != other.minHeartRate) return false
        if (anxietyLevel != other.anxietyLevel) return false
        if (steps != other.steps) return false
        if (distance != other.distance) return false
        if (hydrationLevel != other.hydrationLevel) return false
        if (metabolicWaterLoss != other.metabolicWaterLoss) return false
        if (activityWaterLoss != other.activityWaterLoss) return false
        if (emotionalTension != other.emotionalTension) return false
        if (psychoState != other.psychoState) return false
        if (stressLevel != other.stressLevel) return false
        if (normalHydrationLevel != other.normalHydrationLevel) return false
        if (extendedDataSize != other.extendedDataSize) return false
        if (ncStats != other.ncStats) return false
        // Arrays are compared by content, and two null data values count as equal.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false
        return true
    }

    companion object : RecordSizeInterface {
        val EXTENDED_DATA_V257 = 257u.toUShort()

        const val SIZE = 40

        private const val HEADER_SIZE = 13
        private const val EXTENDED_DATA_SIZE_OFFSET = 37

        /**
         * Mask for first 4 bits from counters (byte) - number of entry records
         */
        const val EX4_NO_CONTACTS_CNT_SHIFT = 4
        /**
         * Selects the low 4 bits of counters, giving entryRecsCount.
         */
        val EX4_GROUPED_RECS_CNT_MASK = 15u.toUByte()

        /**
         * Version values 0 to 4 select a fixed extension size. Every other version uses
         * extendedSize, or 0 when it is null, which gives just the 40-byte base.
         */
        fun getRecordSize(version: UInt, extendedSize: UByte? = null): Int = SIZE + when (version) {
            EX4_EXT_DATA_VERSION_0.toUInt() -> EX4_V0_DATA_BYTES
            EX4_EXT_DATA_VERSION_1.toUInt() -> EX4_V1_DATA_BYTES
            EX4_EXT_DATA_VERSION_2.toUInt() -> EX4_V2_DATA_BYTES
            EX4_EXT_DATA_VERSION_3.toUInt() -> EX4_V3_DATA_BYTES
            EX4_EXT_DATA_VERSION_4.toUInt() -> EX4_V4_DATA_BYTES
            else -> extendedSize?.toInt() ?: 0
        }

        val EX4_FLAG_NO_SKIN_CONTACT = 2u.toUShort()

        /**
         * Both bounds report the 40-byte base; the true length including extension bytes comes
         * only from getRecordSize.
         */
        override val minSize: Int get() = SIZE
        override val maxSize: Int get() = SIZE

        /**
         * Returns Int.MAX_VALUE while the byte at offset + 37 is outside buffer, because the size
         * can't be read yet. For a 100-byte buffer, offset 62 reads bytes 75 and 99, but offset 63
         * gives Int.MAX_VALUE. Otherwise it applies the constructor's version rule to the raw
         * version byte at offset + 13.
         */
        override fun getRecordSize(buffer: ByteArray, offset: Int): Int =
                if (offset + max(HEADER_SIZE, EXTENDED_DATA_SIZE_OFFSET) >= buffer.size) Int.MAX_VALUE
                else buffer[offset + HEADER_SIZE].toUInt().let { version ->
                    getRecordSize(version, buffer[offset + EXTENDED_DATA_SIZE_OFFSET].toUByte().takeIf { version >= MIN_EXT_DATA_VERSION_WITH_EXTENDED_DATA.toUInt() })
                }

        const val GSR_TREND_GOES_UP = 1
        const val GSR_TREND_GOES_DOWN = 2

        /**
         * Selects the high 4 bits of counters, which EX4_NO_CONTACTS_CNT_SHIFT then moves down to
         * form ncCount.
         */
        const val EX4_NO_CONTACTS_CNT_MASK = 240 //4 bits
        const val EX4_EXT_DATA_VERSION_0 = 0
        const val EX4_EXT_DATA_VERSION_1 = 1
        const val EX4_EXT_DATA_VERSION_2 = 2
        const val EX4_EXT_DATA_VERSION_3 = 3
        const val EX4_EXT_DATA_VERSION_4 = 4
        const val EX4_EXT_DATA_VERSION_5 = 5
        /**
         * From this version on, both getRecordSize paths use the record's own extendedDataSize
         * byte instead of a fixed table size.
         */
        const val MIN_EXT_DATA_VERSION_WITH_EXTENDED_DATA = 5

        const val EX4_V0_DATA_BYTES = 0 // no data
        const val EX4_V1_DATA_BYTES = 12
        const val EX4_V2_DATA_BYTES = 36
        const val EX4_V3_DATA_BYTES = 64
        const val EX4_V4_DATA_BYTES = 4
        const val EX4_V5_DATA_BYTES = 54 //bytes

        // values of hydrationLevel
        const val CALCULATING_HYDRATION: Byte = -128

        const val NEURO_MA_FLAG_CALIBRATION = 4
        const val NEURO_MA_FLAG_VALID_DATA = 8
    }

    /**
     * counters is printed in binary, flags in hex, and data bytes in hex with no separator.
     * extendedDataSize appears under the label reserved.
     */
    override fun toString(): String {
        return "HBShortSummaryEx4(totalRecords=$totalRecords, recordIndex=$recordIndex, timestamp=${timestamp.toLong().toLogString()}, timezoneOffset=$timezoneOffset, formatVersion=$formatVersion, batteryLevel=$batteryLevel, counters=${counters.toString(2)}, entryRecsCount=$entryRecsCount, flags=${flags.toString(16)}, intakeData=$intakeData, eLossData=$eLossData, heartRate=$heartRate, maxHeartRate=$maxHeartRate, minHeartRate=$minHeartRate, anxietyLevel=$anxietyLevel, steps=$steps, distance=$distance, hydrationLevel=$hydrationLevel, metabolicWaterLoss=$metabolicWaterLoss, activityWaterLoss=$activityWaterLoss, emotionalTension=$emotionalTension, psychoState=$psychoState, stressLevel=$stressLevel, normalHydrationLevel=$normalHydrationLevel, reserved=$extendedDataSize, ncStats=$ncStats, data=${
            data?.joinToString(separator = "", prefix = "[", postfix = "]") { it.toString(16) }
        })"
    }
}
