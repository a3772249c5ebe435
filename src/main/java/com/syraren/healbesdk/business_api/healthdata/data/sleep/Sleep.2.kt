package com.syraren.healbesdk.business_api.healthdata.data.sleep

internal fun SleepEpisode.getDuration(): Long = (end - start).coerceAtLeast(0)

/**
 * Gap between episodes, excluding both boundary seconds. For example, previous end 100 and start
 * 110 give 8.
 */
internal fun SleepEpisode.getAwakeDuration(prevEpisodeEndTimestamp: Long): Int =
    (start - 1 - (prevEpisodeEndTimestamp + 1)).toInt().coerceAtLeast(0)
