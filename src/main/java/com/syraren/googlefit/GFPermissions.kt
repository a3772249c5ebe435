/*
 * Maps each GFPermissions value to the Google Fit data types and access levels it needs, adding
 * them to a FitnessOptions builder. Permission lists are turned into string arrays by enum name
 * and back, so they can be passed as extras; fromExtra undoes toExtra for any array toExtra
 * produced.
 */
package com.syraren.googlefit

import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType

enum class GFPermissions {
    PROFILE_INFO,
    EXPORT_HEALTH_DATA,
    SYNC_WEIGHT,
}

/**
 * The when has no else branch, so adding an enum constant fails to compile until a branch for it
 * is written here.
 */
fun FitnessOptions.Builder.addType(permission: GFPermissions): FitnessOptions.Builder {
    return when(permission) {
        GFPermissions.PROFILE_INFO -> {
            this.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
        }
        // Each type is requested with both write and read access.
        GFPermissions.EXPORT_HEALTH_DATA -> {
            this.addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)

                .addDataType(DataType.TYPE_SLEEP_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_SLEEP_SEGMENT, FitnessOptions.ACCESS_READ)
        }
        GFPermissions.SYNC_WEIGHT -> {
            this.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
        }
    }
}

fun List<GFPermissions>.toExtra(): Array<String> = map { it.name }.toTypedArray()

/**
 * A null array gives an empty list, and valueOf throws IllegalArgumentException for any string
 * that is not a constant name.
 */
fun Array<String>?.fromExtra(): List<GFPermissions> =
    this?.let { it.map { GFPermissions.valueOf(it) } }.orEmpty()
