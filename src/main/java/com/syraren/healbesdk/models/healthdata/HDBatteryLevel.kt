/*
 * Battery level sample over a time range, plus a charging flag.
 */
package com.syraren.healbesdk.models.healthdata

interface HDBatteryLevel : HDSample, HDEntity, HDSource {
    val level: Int
    val isCharging: Boolean
}
