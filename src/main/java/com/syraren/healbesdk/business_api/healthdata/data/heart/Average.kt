/*
 * Heart-rate min, max and average summary tied to a start and end timestamp.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

import com.syraren.healbesdk.utils.dateutil.toLogString

class Average(min: Int, max: Int, average: Int,
              val timestampStart: Long, val timestampEnd: Long
) : AverageSummary(min, max, average) {

    /**
     * Each timestamp is printed twice: formatted through toLogString, then raw in parentheses.
     */
    override fun toString(): String {
        return "Average(min=$min, max=$max, average=$average, " +
                "timestampStart=${timestampStart.toLogString()} ($timestampStart), " +
                "timestampEnd=${timestampEnd.toLogString()} ($timestampEnd))"
    }
}
