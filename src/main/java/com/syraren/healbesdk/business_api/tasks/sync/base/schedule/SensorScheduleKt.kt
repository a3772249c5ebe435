@file:JvmName("SensorScheduleKt")

package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

/**
 * Maximum rows per upload request; larger backlogs go in successive batches.
 */
const val UPLOAD_LIMIT = 500
