/*
 * Holds one version-3 short summary record: a fixed block of small integer readings followed by an
 * extra block whose length depends on a format version byte. A record is built from raw bytes,
 * read in order by ByteBufferReader, or from values already known. getRecordSize tells a caller
 * how many bytes a record takes in a larger buffer before it is parsed, using the same
 * version-to-length mapping as the parsing constructor. The raw record bytes are kept in data, and
 * equality, hashing and the log text cover every field, those bytes included.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.Arrays
import timber.log.Timber

class HBShortSummaryEx3 : HBShortSummaryEx2 {

    companion object {
        /**
         * Length of the fixed part, to which each version adds its extra bytes.
         */
        const val MIN_SIZE = 32
        /**
         * Equals MIN_SIZE plus EX3_V2_DATA_BYTES, 32 + 36 = 68, the largest size getRecordSize
         * returns for a readable version byte.
         */
        const val SIZE = 68

        // Size of the record starting at baseOffset, derived from its format version byte
        @JvmStatic
        fun getRecordSize(
            buffer: ByteArray,
            baseOffset: Int = 0
        ): Int {
            // The version byte follows the HEADER_SIZE bytes of the header; the byte constructor
            // reads this field into formatVersion.
            val versionOffset = baseOffset + HEADER_SIZE
            return if (versionOffset + 1 > buffer.size) {
                // Without the version byte the size can't be known, so a value larger than any
                // buffer is returned instead of reading past the end.
                Int.MAX_VALUE
            } else {
                // Unknown versions add no bytes: version 1 gives 32 + 12 = 44, version 7 gives 32.
                MIN_SIZE + when (buffer[versionOffset]) {
                    EX3_VERSION_0 -> EX3_V0_DATA_BYTES
                    EX3_VERSION_1 -> EX3_V1_DATA_BYTES
                    EX3_VERSION_2 -> EX3_V2_DATA_BYTES
                    else -> 0
                }
            }
        }

        const val EX3_V0_DATA_BYTES = 0
        const val EX3_V1_DATA_BYTES = 12 //// 3 int
        const val EX3_V2_DATA_BYTES = 36 ////= 9 int
        const val EX3_VERSION_0: Byte = 0
        const val EX3_VERSION_1: Byte = 1
        const val EX3_VERSION_2: Byte = 2
        private const val HEADER_SIZE = 13
    }

    val formatVersion: Short
    val numGroupedRecs: Short
    val ncCount: Short
    /**
     * Both come from one unsigned byte widened to Float, so values parsed from bytes are whole
     * numbers from 0 to 255.
     */
    val intakeData: Float
    val eLossData: Float
    val maxHeartRate: Short
    val minHeartRate: Short
    var _reserved1: Int = 0
    val normalHydrationLevel: Short
    val anxietyLevel: Short
    /**
     * Null when the source buffer was shorter than its version calls for; otherwise a copy of the
     * record's leading bytes, header included.
     */
    val data: ByteArray?


    constructor(
        totalRecords: Long,
        recordIndex: Long,
        timestamp: Int,
        timezoneOffset: Byte,
        formatVersion: Short,
        batteryLevel: Short,
        numGroupedRecs: Short,
        flags: Short,
        ncCount: Short,
        intakeData: Float,
        eLossData: Float,
        heartRate: Short,
        maxHeartRate: Short,
        minHeartRate: Short,
        stressLevel: Short,
        steps: Int,
        hydrationLevel: Byte,
        normalHydrationLevel: Short,
        anxietyLevel: Short,
        reserved2: Short,
        data: ByteArray?,
        reserved1: Int = 0
    ) {
        // Values are stored as given, with no range check and no check that data's length matches
        // formatVersion.
        this.totalRecords = totalRecords
        this.recordIndex = recordIndex
        this.timestamp = timestamp
        this.timezoneOffset = timezoneOffset.toInt()
        this.formatVersion = formatVersion
        this.batteryLevel = batteryLevel
        this.numGroupedRecs = numGroupedRecs
        this.flags = flags
        this.ncCount = ncCount
        this.intakeData = intakeData
        this.eLossData = eLossData
        this.heartRate = heartRate
        this.maxHeartRate = maxHeartRate
        this.minHeartRate = minHeartRate
        this.stressLevel = stressLevel
        this.steps = steps
        this._reserved1 = reserved1
        this.hydrationLevel = hydrationLevel
        this.normalHydrationLevel = normalHydrationLevel
        this.anxietyLevel = anxietyLevel
        this.reserved2 = reserved2
        this.data = data
        // Logged last because toString reads every field.
        Timber.d("received: %s", this)
    }

    /**
     * Each summary stands for numGroupedRecs grouped entries, so that count is its entry count.
     */
    override val entryRecsCount: Int
        get() = numGroupedRecs.toInt()


    constructor(buffer: ByteArray) {
        // Fields are read in wire order; moving any read shifts every later field.
        val rd = ByteBufferReader(buffer)
        this.totalRecords = rd.uInt32
        this.recordIndex = rd.uInt32
        this.timestamp = rd.hbTime
        // Signed byte, so a negative offset keeps its sign when widened to Int.
        this.timezoneOffset = rd.int8.toInt()
        formatVersion = rd.uInt8
        this.batteryLevel = rd.uInt8
        numGroupedRecs = rd.uInt8
        this.flags = rd.uInt8
        ncCount = rd.uInt8
        intakeData = rd.uInt8.toFloat()
        eLossData = rd.uInt8.toFloat()
        this.heartRate = rd.uInt8
        maxHeartRate = rd.uInt8
        minHeartRate = rd.uInt8
        this.stressLevel = rd.uInt8
        this.steps = rd.uInt16
        _reserved1 = rd.uInt16
        this.hydrationLevel = rd.int8
        normalHydrationLevel = rd.uInt8
        anxietyLevel = rd.uInt8
        this.reserved2 = rd.uInt8
        // Keys on the parsed formatVersion; version 0 and any unknown version both expect MIN_SIZE
        // bytes, as getRecordSize does.
        val expectedSize =
            MIN_SIZE + when (formatVersion) {
                EX3_VERSION_1.toShort() -> EX3_V1_DATA_BYTES
                EX3_VERSION_2.toShort() -> EX3_V2_DATA_BYTES
                else -> EX3_V0_DATA_BYTES
            }
        // The fixed fields read above are kept; only the raw copy is dropped.
        if (expectedSize > buffer.size) {
            Timber.e("Skip saving data: buffer too short (expected: $expectedSize, actual: ${buffer.size}")
            data = null
        } else {
            // Copies exactly expectedSize bytes from the start of buffer, so any bytes after this
            // record are left out.
            data = ByteArray(expectedSize)
            System.arraycopy(buffer, 0, data, 0, expectedSize)
        }
        Timber.d("received: %s", this)
    }

    /**
     * Compares field by field; data is compared by content, so records parsed from equal bytes are
     * equal though their arrays are distinct objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HBShortSummaryEx3) return false
        if (totalRecords != other.totalRecords) return false
        if (recordIndex != other.recordIndex) return false
        if (timestamp != other.timestamp) return false
        if (timezoneOffset != other.timezoneOffset) return false
        if (formatVersion != other.formatVersion) return false
        if (batteryLevel != other.batteryLevel) return false
        if (numGroupedRecs != other.numGroupedRecs) return false
        if (flags != other.flags) return false
        if (ncCount != other.ncCount) return false
        if (intakeData != other.intakeData) return false
        if (eLossData != other.eLossData) return false
        if (heartRate != other.heartRate) return false
        if (maxHeartRate != other.maxHeartRate) return false
        if (minHeartRate != other.minHeartRate) return false
        if (stressLevel != other.stressLevel) return false
        if (steps != other.steps) return false
        if (reserved1 != other.reserved1) return false
        if (anxietyLevel != other.anxietyLevel) return false
        if (hydrationLevel != other.hydrationLevel) return false
        if (normalHydrationLevel != other.normalHydrationLevel) return false
        if (reserved2 != other.reserved2) return false
        // Two null arrays count as equal; a null and a non-null array never do.
        if (data != null) {
            if (other.data == null) return false
            if (!Arrays.equals(data, other.data)) return false
        } else if (other.data != null) return false

        return true
    }

    /**
     * Uses the same fields as equals in a multiply-by-31 chain, so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = totalRecords.hashCode()
        result = 31 * result + recordIndex.hashCode()
        result = 31 * result + timestamp
        result = 31 * result + timezoneOffset
        result = 31 * result + formatVersion
        result = 31 * result + batteryLevel
        result = 31 * result + numGroupedRecs
        result = 31 * result + flags
        result = 31 * result + ncCount
        result = 31 * result + intakeData.toBits()
        result = 31 * result + eLossData.toBits()
        result = 31 * result + heartRate
        result = 31 * result + maxHeartRate
        result = 31 * result + minHeartRate
        result = 31 * result + stressLevel
        result = 31 * result + steps
        result = 31 * result + reserved1
        result = 31 * result + anxietyLevel
        result = 31 * result + hydrationLevel
        result = 31 * result + normalHydrationLevel
        result = 31 * result + reserved2
        // Content hash, agreeing with the content comparison in equals; null adds 0.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }

    /**
     * timezoneOffset is shown as hours and minutes of 15-minute steps: 22 gives 330 minutes,
     * printed 5:30, and -22 prints -5:-30. Data bytes print in base 16 with no separator, so 10
     * prints as a.
     */
    override fun toString(): String =
        "HBShortSummaryEx3(" +
                "totalRecords=$totalRecords, " +
                "recordIndex=$recordIndex, " +
                "timestamp=$timestamp (${toLogString(timestamp.toLong())}), " +
                "timezoneOffset=$timezoneOffset (${timezoneOffset * 15 / 60}:${timezoneOffset * 15 % 60}), " +
                "formatVersion=$formatVersion, " +
                "numGroupedRecs=$numGroupedRecs, " +
                "flags=${flags.toString(16)}, " +
                "ncCount=$ncCount, " +
                "intakeData=$intakeData, " +
                "eLossData=$eLossData, " +
                "heartRate=$heartRate, " +
                "maxHeartRate=$maxHeartRate, " +
                "minHeartRate=$minHeartRate, " +
                "stressLevel=$stressLevel, " +
                "steps=$steps, " +
                "reserved1=${_reserved1.toString(16)}, " +
                "hydrationLevel=$hydrationLevel, " +
                "normalHydrationLevel=$normalHydrationLevel, " +
                "reserved2=${reserved2.toString(16)}, " +
                "startTimestamp=$startTimestamp (${toLogString(startTimestamp.toLong())}), " +
                "data=${data?.joinToString("", "[", "]") { it.toString(16) }}" +
                ")"
}
