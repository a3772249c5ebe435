@file:JvmName("HBUserRecordRangeKt")

package com.syraren.healbesdk.device_api.api.structures.data

/**
 * Non-zero values are distinct single bits (1, 2, 4, 8). UNKNOWN has no bit set.
 */
const val HB_DATA_TYPE_UNKNOWN: Short = 0
const val HB_DATA_TYPE_ENERGY_INTAKE: Short = 1
const val HB_DATA_TYPE_ENERGY_LOSS: Short = 2
const val HB_DATA_TYPE_HEART_RATE: Short = 4
const val HB_DATA_TYPE_PER_MEAL_DATA: Short = 8
