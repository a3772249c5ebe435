/*
 * Parses one per-meal nutrition record from the device layout whose byte length is SIZE, and logs
 * it at debug level. The private constructor fills every read-only property in wire order and
 * passes the four nutrient floats through verifyFloat. The public constructor then sets startIndex
 * and logs. toString uses parseFlags to show mealFlags as the names of the matching PerMealFlags
 * constants.
 */
package com.syraren.healbesdk.device_api.api.structures.data

import com.syraren.healbesdk.data_api.helper.PerMealFlags
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.data_api.interfaces.verifyFloat
import com.syraren.healbesdk.device_api.utils.ByteBufferReader
import com.syraren.healbesdk.utils.dateutil.toLogString

import timber.log.Timber

class HBPerMealData private constructor(buffer: ByteArray) : HBSensorEntity {
    var startIndex: Long = 0

    override val totalRecords: Long
    override val recordIndex: Long
    override val timestamp: Int
    val timezoneOffset: Int
    val mealTime: Int
    val startTimestamp: Int
    val endTimestamp: Int
    val mealFlags: Long
    val energyIn: Float
    val carbohydratesIn: Float
    val fatIn: Float
    val proteinIn: Float

    init {
        val reader = ByteBufferReader(buffer)
        totalRecords = reader.uInt32
        recordIndex = reader.uInt32
        timestamp = reader.hbTime
        // This hbTime value and the next three are narrowed to Int. All four are read in fixed
        // order after the timestamp.
        timezoneOffset = reader.hbTime.toInt()
        mealTime = reader.hbTime.toInt()
        startTimestamp = reader.hbTime.toInt()
        endTimestamp = reader.hbTime.toInt()
        mealFlags = reader.uInt32
        energyIn = reader.float.verifyFloat()
        carbohydratesIn = reader.float.verifyFloat()
        fatIn = reader.float.verifyFloat()
        proteinIn = reader.float.verifyFloat()
    }

    constructor(startIndex: Long, buffer: ByteArray) : this(buffer) {
        this.startIndex = startIndex
        log("received: %s", this)
    }

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    /**
     * Each meal record counts as one entry, whatever startIndex is.
     */
    override val entryRecsCount: Int
        get() = 1

    override fun toString() =
            "HBPerMealData {" +
                    "totalRecs: $totalRecords, " +
                    "recId: $recordIndex, " +
                    "timestamp: ${timestamp.toLong().toLogString()}" +
                    "timezoneOffset: $timezoneOffset, " +
                    "mealTime: $mealTime" +
                    "startTimestamp: ${startTimestamp.toLong().toLogString()}" +
                    "endTimestamp: ${endTimestamp.toLong().toLogString()}" +
                    "mealFlags: $mealFlags=${parseFlags(mealFlags)}" +
                    "energyIn: $energyIn, " +
                    "carbohydratesIn: $carbohydratesIn" +
                    "fatIn: $fatIn, " +
                    "proteinIn: $proteinIn, " +
                    "startIndex: $startIndex}"

    /**
     * parseFlags keeps a constant's name when its bits overlap flags. With flags 5 and constants
     * 1, 2 and 4 it returns the first and third names joined by a comma and a space. Flags 0
     * returns an empty string.
     */
    companion object {
        const val SIZE = 48

        /**
         * @see com.syraren.healbesdk.data_api.helper.PerMealFlags
         */
        fun parseFlags(flags: Long): String =
                PerMealFlags::class.java.fields.map { field ->
                    try {
                        // Any() is ignored for static fields. A field that cannot be read as a
                        // Long throws and yields an empty name, which the filter drops.
                        if (field.getLong(Any()).and(flags) > 0) {
                            field.name
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        ""
                    }
                }.filter { it.isNotEmpty() }.joinToString { it }
    }
}
