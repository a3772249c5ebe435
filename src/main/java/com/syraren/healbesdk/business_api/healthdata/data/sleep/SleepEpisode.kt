/*
 * Describes one sleep span by its start and end plus two flags. By default the episode is ended
 * and hasGoBeTurnedOff is false, and toString prints the timestamps for logs.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.utils.dateutil.toLogString

data class SleepEpisode(
        val start: Long,
        val end: Long,
        val hasEpisodeEnded: Boolean = true,
        val hasGoBeTurnedOff: Boolean = false
) {

    override fun toString() =
            "SleepEpisode(start=${start.toLogString()}, end=${end.toLogString()}, hasEpisodeEnded=$hasEpisodeEnded, hasGoBeTurnedOff=$hasGoBeTurnedOff)"
}
