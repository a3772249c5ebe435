/*
 * Holds the wrist vibration flag and a daily rest window, stored as a start offset and a length in
 * minutes of the day. The public properties guard writes to the serialized backing fields with the
 * companion validators. fromBounds rebuilds both fields from wake-period bounds, and the getters
 * derive those bounds back, wrapping past midnight.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WristNotificationsSettings(
        @SerialName("vibroSignal")
        var isVibroSignal: Boolean = true,

        @SerialName("restOffset")
        private var _restOffset: Int = 1260, // in minutes, start of rest, equals wakePeriodEnd

        @SerialName("restDuration")
        private var _restDuration: Int = 900 // in minutes, wakePeriodStart = _restOffset + _restDuration
) {
    /**
     * A value outside ValidatorTool.REST_EDGES throws and leaves the backing field unchanged.
     */
    var restOffset: Int
        get() = _restOffset
        @Throws(InvalidParameterException::class)
        set(value) {
            if (validateRestOffset(value)) _restOffset = value
            else throw InvalidParameterException("restOffset must be in " +
                    "[${ValidatorTool.REST_EDGES.first} min, ${ValidatorTool.REST_EDGES.last} min]")
        }

    var restDuration: Int
        get() = _restDuration
        @Throws(InvalidParameterException::class)
        set(value) {
            if (validateRestOffset(value)) _restDuration = value
            else throw InvalidParameterException("restDuration must be in " +
                    "[${ValidatorTool.REST_EDGES.first} min, ${ValidatorTool.REST_EDGES.last} min]")
        }

    /**
     * Wraps at one day: the defaults give 1260 + 900 = 2160, minus 1440 = 720. One subtraction
     * brings the result under 1440 only while the sum stays below 2880.
     */
    fun getWakePeriodStart(): Int {
        val flatStart = _restOffset + _restDuration
        return if (flatStart >= 1440)
            flatStart - 1440
        else
            flatStart
    }
    fun getWakePeriodEnd(): Int = _restOffset

    /**
     * Writes the fields directly, with no REST_EDGES check. Example: start 420 and end 1260; end
     * is later, so duration = 420 - 1260 + 1440 = 600 and offset = 1260. Equal bounds give a
     * duration of 0.
     */
    fun fromBounds(startTime: Int, endTime: Int) {
        if (startTime !in 0..1440) throw InvalidParameterException("startTime should be between 0 and 1440 including ends but it is $startTime")
        if (endTime !in 0..1440) throw InvalidParameterException("endTime should be between 0 and 1440 including ends but it is $endTime")

        // may pass over midnight
        val duration: Int = startTime - endTime + if (endTime > startTime) 1440 else 0

        _restOffset = endTime
        _restDuration = duration
    }

    companion object {
        @JvmStatic
        fun validateRestOffset(offset: Int) = ValidatorTool.isNumberInEdges(offset, ValidatorTool.REST_EDGES)
        @JvmStatic
        fun validateRestDuration(offset: Int) = ValidatorTool.isNumberInEdges(offset, ValidatorTool.REST_EDGES)
    }
}
