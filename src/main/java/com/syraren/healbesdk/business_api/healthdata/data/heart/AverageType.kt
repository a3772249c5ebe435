/*
 * Names the periods that heart rate averages are grouped by.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

enum class AverageType {
    AWAKE, SLEEP
}
