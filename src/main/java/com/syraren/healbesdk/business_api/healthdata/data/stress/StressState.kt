/*
 * Fine-grained stress states, plus NO_DATA and CALCULATING for samples without a usable level.
 */
package com.syraren.healbesdk.business_api.healthdata.data.stress

enum class StressState {
    NO_STRESS,
    LIGHT,
    MODERATE,
    HIGH,
    VERY_HIGH,
    NO_DATA,
    CALCULATING;

    /**
     * This is the same grouping that StressData.toStressLevel applies after its helper lookup.
     */
    fun level(): StressLevel =
            when (this) {
                NO_STRESS, LIGHT -> StressLevel.NORMAL
                MODERATE, HIGH -> StressLevel.HIGH
                VERY_HIGH -> StressLevel.DANGER
                else -> StressLevel.UNKNOWN
            }
}
