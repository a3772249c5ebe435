/*
 * Shared Google Fit settings: the interval time unit, the default query start, the data types
 * handled and which of them get stream names, plus limits used by the upload tasks.
 */
@file:JvmName("GfConstants")

package com.syraren.googlefit.tasks.base

import com.google.android.gms.fitness.data.DataType
import com.syraren.healbesdk.utils.dateutil.date
import com.syraren.healbesdk.utils.dateutil.timestamp

import java.util.concurrent.TimeUnit

/**
 * Unit for the DataPoint time intervals built in GFUploadTask.
 */
val GF_SYNC_DEFAULT_TIME_UNIT = TimeUnit.SECONDS
/**
 * Lower bound used by default in GFUploadTask.getLastEntry.
 */
val startDate: Long = date(2014, 1, 1).timestamp

val TYPE_WEIGHT: DataType = DataType.TYPE_WEIGHT
val TYPE_MEALS: DataType = DataType.TYPE_NUTRITION
/**
 * Sleep is recorded as activity segments.
 */
val TYPE_SLEEP: DataType = DataType.TYPE_ACTIVITY_SEGMENT
val TYPE_STEPS: DataType = DataType.TYPE_STEP_COUNT_DELTA

val TYPE_PULSE: DataType = DataType.TYPE_HEART_RATE_BPM
val TYPE_ENERGY_OUT: DataType = DataType.TYPE_CALORIES_EXPENDED
/**
 * Equals UPLOAD_TYPES plus FULL_TYPES, that is, weight and the five uploaded types.
 */
val ALL_TYPES: List<DataType> = listOf(
    TYPE_WEIGHT,
    TYPE_MEALS,
    TYPE_SLEEP,
    TYPE_STEPS,
    TYPE_PULSE,
    TYPE_ENERGY_OUT
)
/**
 * Only these types get "syraren_" stream names. TYPE_WEIGHT is excluded.
 */
val UPLOAD_TYPES = listOf(
    TYPE_MEALS,
    TYPE_SLEEP,
    TYPE_STEPS,
    TYPE_PULSE,
    TYPE_ENERGY_OUT
)

val FULL_TYPES: List<DataType> = listOf(TYPE_WEIGHT)
const val DELETE_DATA_START_TIME = 1
const val ENSURE_RECORDS_APPEARANCE_START_TIME = 1
const val ENSURE_RECORDS_APPEARANCE_LIMIT = 1

// set by each GFUploadTask from the SDK's group length
var GET_LAST_GROUP_RECORD_LIMIT = 0

const val GOOGLE_FIT_LIMIT_FOR_UPLOADING_DATA_POINTS = 1000
