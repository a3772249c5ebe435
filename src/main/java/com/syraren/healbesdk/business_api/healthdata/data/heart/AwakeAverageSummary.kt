/*
 * Heart rate average summary for awake time, with no fields beyond the base summary.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

class AwakeAverageSummary(min: Int, max: Int, average: Int) : AverageSummary(min, max, average) {
    override fun toString(): String {
        return "AwakeAverageSummary(min=$min, max=$max, average=$average)"
    }
}
