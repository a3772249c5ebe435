/*
 * Sleep heart rate summary that adds the start and end times of the sleep period.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

import com.syraren.healbesdk.utils.dateutil.toLogString

class SleepAverageSummary(min: Int,
                          max: Int,
                          average: Int,
                          val timestampStart: Long,
                          val timestampEnd: Long) : AverageSummary(min, max, average) {
    /**
     * Each timestamp is logged in formatted form followed by its raw number. These timestamps are
     * not part of the inherited equals or hashCode.
     */
    override fun toString(): String {
        return "SleepAverageSummary(min=$min, max=$max, average=$average, timestampStart=${toLogString(
            timestampStart
        )} ($timestampStart), timestampEnd=${toLogString(
            timestampEnd
        )} ($timestampEnd))"
    }

}
