/*
 * Base for records covering a span from start to end time.
 */
package com.syraren.healbesdk.models.healthdata

interface HDSample {

    val startTime: Long

    val endTime: Long
}
