/*
 * Holds a person's height, weight, step length and arm length, stored internally in centimetres
 * and kilograms, and serializable with kotlinx.serialization. Each property can be read raw or
 * converted to a requested unit and Java class through the shared conversion helpers. Every setter
 * checks the value against ValidatorTool edges and throws InvalidParameterException when it is out
 * of range, leaving the old value in place. Values given to the constructor or decoded from
 * serialized data are stored without this check.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.convertToHeightUnits
import com.syraren.healbesdk.business_api.tools.invertFromHeightUnits
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.tools.convertToWeightUnits
import com.syraren.healbesdk.business_api.tools.invertFromWeightUnits
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.security.InvalidParameterException

/**
 * User's body measurements.
 *
 * @property height Person's height. Unit of measurement: cm.
 * @property stepLengthCM Person's step length. Unit of measurement: cm.
 * @property armLengthCM Person's arm length in cm.
 * @property weight Person's weight. Unit of measurement: kg.
 */
@Serializable
data class BodyMeasurements(
    private var height: Float = 50f,
    private var weight: Float = 30f,
    private var stepLength: Float = 70f,
    @SerialName("armLength") val armLengthCM: Int = 60
) {
    /**
     * Range checks shared by the setters and callable from Java as static methods; each returns
     * the ValidatorTool result for its edges array.
     */
    companion object {
        @JvmStatic
        fun validateHeight(height: Float) = ValidatorTool.isNumberInEdges(
            height, ValidatorTool.HEIGHT_EDGES
        )

        /**
         * Weight is widened to Double before the check, unlike height and step length.
         */
        @JvmStatic
        fun validateWeight(weight: Float) = ValidatorTool.isNumberInEdges(
            weight.toDouble(), ValidatorTool.WEIGHT_EDGES
        )

        @JvmStatic
        fun validateStepLength(stepLength: Float) = ValidatorTool.isNumberInEdges(
            stepLength, ValidatorTool.STEP_EDGES
        )
    }

    /**
     * Reads and writes the stored centimetre value with no unit conversion.
     */
    var heightCM: Float
        get() = height
        @Throws(InvalidParameterException::class)
        set(value) {
            if (validateHeight(value))
                height = value
            else
                throw InvalidParameterException("Height must be between ${ValidatorTool.HEIGHT_EDGES[0]} and ${ValidatorTool.HEIGHT_EDGES[1]} cm.")
        }

    /**
     * Converts the stored centimetres into the requested unit and Java class.
     */
    @Throws(InvalidParameterException::class)
    fun <T : Any> getHeight(units: HeightUnits, cls: Class<T>): T = convertToHeightUnits(height, units, cls)
    /**
     * Converts the input back to a Float in centimetres, then validates it before storing, so a
     * rejected value leaves height unchanged.
     */
    @Throws(InvalidParameterException::class)
    fun <T : Any> setHeight(height: T, units: HeightUnits, cls: Class<T>) {
        invertFromHeightUnits(height, units, cls).apply {
            if (validateHeight(this)) {
                this@BodyMeasurements.height = this
            } else {
                throw InvalidParameterException("Height must be between ${ValidatorTool.HEIGHT_EDGES[0]} and ${ValidatorTool.HEIGHT_EDGES[1]} cm.")
            }
        }
    }


    /**
     * Same contract as heightCM, in kilograms, against WEIGHT_EDGES.
     */
    var weightKG: Float
        get() = weight
        @Throws(InvalidParameterException::class)
        set(value) {
            if (validateWeight(value))
                weight = value
            else
                throw InvalidParameterException("Weight must be between ${ValidatorTool.WEIGHT_EDGES[0]} and ${ValidatorTool.WEIGHT_EDGES[1]} kg.")
        }

    /**
     * The stored Float weight is passed as a Double to the converter.
     */
    fun <T : Any> getWeight(units: WeightUnits, cls: Class<T>): T = convertToWeightUnits(weight.toDouble(), units, cls)
    @Throws(InvalidParameterException::class)
    fun <T : Any> setWeight(weight: T, units: WeightUnits, cls: Class<T>) {
        // The converted result is narrowed to Float before validation, so the check sees the same
        // value that gets stored.
        invertFromWeightUnits(weight, units, cls).toFloat().apply {
            if (validateWeight(this))
                this@BodyMeasurements.weight = this.toFloat()
            else
                throw InvalidParameterException("Weight must be between ${ValidatorTool.WEIGHT_EDGES[0]} and ${ValidatorTool.WEIGHT_EDGES[1]} kg.")
        }
    }

    var stepLengthCM: Float
        get() = stepLength
        @Throws(InvalidParameterException::class)
        set(value) {
            if (validateStepLength(value))
                stepLength = value
            else
                throw InvalidParameterException("StepLength must be between ${ValidatorTool.STEP_EDGES[0]} and ${ValidatorTool.STEP_EDGES[1]} cm.")
        }

    /**
     * Step length reuses the height converters, since both are lengths in centimetres.
     */
    @Throws(ClassNotFoundException::class)
    fun <T : Any> getStepLength(units: HeightUnits, cls: Class<T>): T = convertToHeightUnits(stepLength, units, cls)
    @Throws(InvalidParameterException::class)
    fun <T : Any> setStepLength(stepLength: T, units: HeightUnits?, cls: Class<T>) {
        // A null units argument throws NullPointerException here, before any conversion. Assigning
        // through stepLengthCM runs the setter's range check again.
        invertFromHeightUnits(stepLength, units!!, cls).apply {
            if (validateStepLength(this)) {
                stepLengthCM = this
            } else {
                throw InvalidParameterException("StepLength must be between ${ValidatorTool.STEP_EDGES[0]} and ${ValidatorTool.STEP_EDGES[1]} cm.")
            }
        }
    }
}
