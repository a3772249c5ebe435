/*
 * Declares the RxJava2 sleep API: live streams keyed by day or by a timestamp range, and one-shot
 * Maybe lookups that take an explicit sleepGap. It also has methods to set, read and clear the
 * sleep cache described by SleepCacheConfiguration. The day-based observers take no sleepGap, so
 * any gap they use has to come from the implementation.
 */
package com.syraren.healbesdk.business_api.healthdata.rxjava2

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEvent
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEventType
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary

import io.reactivex.Flowable
import io.reactivex.Maybe

interface SleepData {

    fun observeLastTimestamp(): Flowable<Long>

    /**
     * filter is a vararg, so callers may pass any number of SleepEventType values, including none.
     */
    fun observeSleepEvents(from: Long, to: Long, vararg filter: SleepEventType): Flowable<List<SleepEvent>>

    fun observeRemEpisodes(day: Int): Flowable<List<RemEpisode>>

    fun observeSleeps(day: Int): Flowable<List<Sleep>>

    fun observeAnxietyData(day: Int): Flowable<List<AnxietyData>>

    fun observeSleepSummary(day: Int): Flowable<Container<SleepSummary>>

    fun observeSleepRecommendations(): Flowable<Container<SleepRecommendations>>

    fun getRemEpisodes(sleepGap: Long): Maybe<List<RemEpisode>>

    fun getSleeps(sleepGap: Long): Maybe<List<Sleep>>

    fun configureCache(sleepCacheConfiguration: SleepCacheConfiguration)

    fun clearCache(immediately: Boolean)

    fun getCacheConfiguration(): SleepCacheConfiguration
}
