/*
 * Holds a serializable comfortable-sleep setting in minutes, 480 by default, together with a
 * version counter. Writes go through the public setter, which checks the value against
 * ValidatorTool.SLEEP_EDGES and throws InvalidParameterException when it falls outside that range.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ComfortableSleepDurationConfig(
        @SerialName("dataVersion")
        private var _dataVersion: Long = 0,
        @SerialName("comfortableSleepDuration")
        private var _comfortableSleepDuration: Int = 480
) {
    companion object {
        @JvmStatic
        fun validateComfortableSleepDuration(value: Int): Boolean {
            // The setter uses this same check, so callers can test a value here before assigning
            // it and avoid the exception.
            return ValidatorTool.isNumberInEdges(value, ValidatorTool.SLEEP_EDGES)
        }
    }

    @Suppress("PrivatePropertyName")
    val dataVersion
        get() = _dataVersion

    var comfortableSleepDuration: Int
        get() = _comfortableSleepDuration
        set(value) {
            if (validateComfortableSleepDuration(value)) {
                _comfortableSleepDuration = value
                // The version is raised only after a value passes validation, so a rejected value
                // leaves both fields unchanged.
                _dataVersion++
            } else {
                throw InvalidParameterException(
                    "comfortableSleepDuration must be in " +
                            "[${ValidatorTool.SLEEP_EDGES.first} min, " +
                            "${ValidatorTool.SLEEP_EDGES.last} min]"
                )

            }
        }
}
