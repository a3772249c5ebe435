/*
 * Holds a user's blood pressure and resting heart rate as a serializable value, and checks
 * heart-rate writes against ValidatorTool.PULSE_EDGES.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HealthMeasurements(
    val bloodPressure: BloodPressure = BloodPressure(),
    @SerialName("restingHeartRate") private var _restingHeartRate: Int = 70
) {

    /**
     * Reads and writes the private field serialized as restingHeartRate; an out-of-range value
     * throws InvalidParameterException and leaves the stored rate unchanged.
     */
    var restingHeartRate: Int
        get() = _restingHeartRate
        set(value) {
            if (!validateRestingHeartRate(value))
                throw InvalidParameterException("RestingHeartRate must be between ${ValidatorTool.PULSE_EDGES.first} and ${ValidatorTool.PULSE_EDGES.last} bpm.")
            _restingHeartRate = value
        }

    companion object {
        /**
         * Static for Java callers, so the range can be checked before setting.
         */
        @JvmStatic
        fun validateRestingHeartRate(heartRate: Int): Boolean {
            return ValidatorTool.isNumberInEdges(heartRate, ValidatorTool.PULSE_EDGES)
        }
    }
}
