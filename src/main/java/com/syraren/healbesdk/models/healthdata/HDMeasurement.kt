/*
 * Base for records taken at one point in time, not ranges.
 */
package com.syraren.healbesdk.models.healthdata

interface HDMeasurement {
    val measurementTime: Long
}
