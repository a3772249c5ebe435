/*
 * Holds a serializable systolic/diastolic reading, defaulting to 120/80, that is read through
 * getters and changed only through setPressure. That method runs validatePressure, and on failure
 * it throws with the allowed ranges in the message and keeps the old pair.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import java.security.InvalidParameterException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BloodPressure (
    @SerialName("systolic")
    private var _systolic : Int = 120,
    @SerialName("diastolic")
    private var _diastolic : Int = 80
) {

    val systolic: Int
        get() = _systolic
    val diastolic: Int
        get() = _diastolic

    companion object {
        /**
         * Each value must fit its own range and their difference a third; for 120/80, the
         * difference checked is 40.
         */
        @JvmStatic
        fun validatePressure(systolic : Int, diastolic : Int) : Boolean =
            ValidatorTool.isNumberInEdges(systolic, ValidatorTool.SYSTOLIC_EDGES) &&
                    ValidatorTool.isNumberInEdges(diastolic, ValidatorTool.DIASTOLIC_EDGES) &&
                    ValidatorTool.isNumberInEdges(systolic - diastolic, ValidatorTool.PRESSURE_DELTA_EDGES)
    }

    fun setPressure(systolic : Int, diastolic : Int) {
        if (!validatePressure(systolic, diastolic)) {
            with (ValidatorTool) {
                throw InvalidParameterException(
                    "Pressure must be in [${SYSTOLIC_EDGES.first}, ${SYSTOLIC_EDGES.last}]/[" +
                            "${DIASTOLIC_EDGES.first}, ${DIASTOLIC_EDGES.last}] (systolic/diastolic) " +
                            "and ${PRESSURE_DELTA_EDGES.first} < systolic-diastolic < ${PRESSURE_DELTA_EDGES.last}"
                )
            }
        } else {
            // Both fields are set only after the whole pair passes, so no half-updated reading is
            // kept.
            _systolic = systolic
            _diastolic = diastolic
        }
    }
}
