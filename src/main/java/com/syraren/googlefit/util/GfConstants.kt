/*
 * Names the six Google Fit data types this module handles, builds TYPES_MAP from them and holds
 * shared constants. TYPES_MAP is filled from ALL_TYPES, so a type added to ALL_TYPES gets its
 * stream name automatically.
 */
package com.syraren.googlefit.util

import com.google.android.gms.fitness.data.DataType
import com.syraren.healbesdk.utils.dateutil.DateExt
import com.syraren.healbesdk.utils.dateutil.DateUtil
import java.util.concurrent.TimeUnit

val TYPE_WEIGHT: DataType = DataType.TYPE_WEIGHT
val TYPE_MEALS: DataType = DataType.TYPE_NUTRITION
val TYPE_SLEEP: DataType = DataType.TYPE_SLEEP_SEGMENT
val TYPE_STEPS: DataType = DataType.TYPE_STEP_COUNT_DELTA
val TYPE_PULSE: DataType = DataType.TYPE_HEART_RATE_BPM
val TYPE_ENERGY_OUT: DataType = DataType.TYPE_CALORIES_EXPENDED

/**
 * A type listed twice would just overwrite its own TYPES_MAP entry with the same name.
 */
private val ALL_TYPES = listOf(
        TYPE_WEIGHT,
        TYPE_MEALS,
        TYPE_SLEEP,
        TYPE_STEPS,
        TYPE_PULSE,
        TYPE_ENERGY_OUT
)

/**
 * Stream name for each type: "syraren_" plus the DataType name. Types outside ALL_TYPES get no
 * entry here.
 */
val TYPES_MAP: Map<DataType, String> = mutableMapOf<DataType, String>().apply {
    ALL_TYPES.forEach {
        this[it] = "syraren_${it.name}"
    }
}

/**
 * Computed once, when the file's values are first loaded, through the helpers in DateExt and
 * DateUtil.
 */
val startDate: Long = DateExt.getTimestamp(DateUtil.date(2014, 1, 1))

const val WEIGHT_ROUNDING_PRECISION = 2
const val GOOGLE_FIT_LIMIT_FOR_UPLOADING_DATA_POINTS = 1000

val GF_SYNC_DEFAULT_TIME_UNIT: TimeUnit = TimeUnit.SECONDS
