package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.utils.dateutil.toLogString

/**
 * One REM phase of a night, from its start event to its end event (timestamps in seconds).
 */
data class RemEpisode(
        val start: Long,
        val end: Long
) {

    override fun toString() = "RemEpisode(start=${start.toLogString()}, end=${end.toLogString()})"
}
