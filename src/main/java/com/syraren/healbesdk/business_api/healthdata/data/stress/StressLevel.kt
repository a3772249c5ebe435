/*
 * Coarse stress grades, with UNKNOWN for states that carry no level.
 */
package com.syraren.healbesdk.business_api.healthdata.data.stress

enum class StressLevel {
    NORMAL, HIGH,
    DANGER, UNKNOWN
}
