package com.syraren.healbesdk.business_api.healthdata.rxjava2

/**
 * Configuration for background sleeps (and remEpisodes) calculation
 *
 * @param enabled switches background processing on and off, false by default
 * @param lastCachedDaysBack specify side of dates, cached on start (for default value -
 * from today to 7 days into the past)
 * @param cachedDaysCount specify amount of days, cached on start (2 sides: in past and in future)
 * @param sleepGap amount of seconds to become a gap between calculated sleeps
 * @param cacheClearingDelay amount of seconds to cache live after the last observer stopped
 */
data class SleepCacheConfiguration(
       val enabled: Boolean = false,
       val lastCachedDaysBack: Int = 0,
       val cachedDaysCount: Int = 7,
       val sleepGap: Long = 3600L,
       val cacheClearingDelay: Long = 2L
)
