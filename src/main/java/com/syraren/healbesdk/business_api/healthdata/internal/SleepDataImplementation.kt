/*
 * Serves sleep health data as RxJava streams read from the local database, with each query
 * subscribed on the SDK data scheduler. Per-day sleeps, anxiety data and REM episodes go through
 * the cache object when the day offset lies in the configured cached window, and through the
 * uncached path otherwise; both paths get the configured sleep gap. The cache configuration is
 * shared mutable state. Its getter and configureCache are synchronized, and a changed
 * configuration is pushed into the cache. The sleep summary combines the day's sleep info records
 * with that day's sleeps.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.toRemEpisodes
import com.syraren.healbesdk.business_api.converters.tools.toSleepEpisodes
import com.syraren.healbesdk.business_api.converters.tools.toSleepEvents
import com.syraren.healbesdk.business_api.converters.tools.toSleeps
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEvent
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEventType
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepCacheConfiguration
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepData
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.utils.dateutil.calendar
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbesdk.utils.dateutil.utcOffset
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import java.util.Calendar

internal class SleepDataImplementation : SleepData {
    /**
     * Replaced only by configureCache. The routing methods read it inside defer, so each new
     * subscription sees the value current at subscribe time.
     */
    private var configuration: SleepCacheConfiguration
    private val cache: SleepDataCaching

    init {
        configuration = SleepCacheConfiguration()
        // Built from the same configuration instance, so the cache and this class start in
        // agreement.
        cache = SleepDataCaching(configuration)
    }

    override fun observeLastTimestamp(): Flowable<Long> {
        return DataStorage.db
            .anxietyDao()
            .observeLastTimestamp()
            .distinctUntilChanged()
            .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
    }

    override fun observeSleepSummary(dayOffset: Int): Flowable<Container<SleepSummary>> {
        // The window opens 4 * 60 * 60 = 14400 before the day start timestamp, so records stamped
        // shortly before that start still count toward this day's summary.
        val sleepInfoStart = dayStart(dayOffset).timestamp - 4 * 60 * 60
        val sleepInfoEnd = dayEnd(dayOffset).timestamp
        // combineLatest emits only after both sources have emitted once. After that it recomputes
        // the summary whenever either source emits.
        return Flowable.combineLatest(
            DataStorage.db
                .sleepInfoDao()
                .observeBetween(sleepInfoStart, sleepInfoEnd)
                .distinctUntilChanged(),
            observeSleeps(dayOffset),
            BiFunction<List<SleepInfo>, List<Sleep>, Container<SleepSummary>> { sleepInfos: List<SleepInfo>, sleeps: List<Sleep> ->
                wrapSleepInfo(dayOffset, sleepInfos, sleeps)
            })
            .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
    }

    override fun observeSleeps(dayOffset: Int): Flowable<List<Sleep>> {
        // defer runs the range check on each subscription. A configureCache call reroutes later
        // subscribers, but a subscription that is already running keeps its source.
        return Flowable.defer {
            if (isDayInCachedRange(configuration, dayOffset)) {
                return@defer cache
                    .observeSleeps(dayOffset)
                    .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
            } else {
                return@defer SleepDataWithoutCaching.observeSleeps(
                    dayOffset,
                    configuration.sleepGap
                )
            }
        }
    }

    override fun getSleeps(startTimestamp: Long): Maybe<List<Sleep>> {
        return DataStorage.db.sleepEventDao().eventsBounds(startTimestamp)
            .flatMap { events ->
                if (events.isEmpty()) return@flatMap Maybe.empty()
                // The episodes are scanned from the end to find the last episode that has ended.
                // Everything up to and including it is kept, and trailing unfinished episodes are
                // dropped.
                val episodes = events.toSleepEpisodes()
                var completedEpisodes: List<SleepEpisode> = emptyList()
                val iter = episodes.listIterator(episodes.size)
                while (iter.hasPrevious()) {
                    if (iter.previous().hasEpisodeEnded) {
                        // After previous() returns the element at index i, nextIndex() equals i.
                        // For example, with episodes [ended, ended, open], the scan stops at index
                        // 1 and take(2) keeps the first two.
                        completedEpisodes = episodes.take(iter.nextIndex() + 1)
                        break
                    }
                }
                // If no episode has ended, the Maybe completes without a value rather than
                // emitting an empty list.
                if (completedEpisodes.isEmpty()) return@flatMap Maybe.empty()
                return@flatMap Maybe.just(completedEpisodes.toSleeps(configuration.sleepGap))
            }
            .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
    }

    override fun observeAnxietyData(dayOffset: Int): Flowable<List<AnxietyData>> {
        return Flowable.defer {
            if (isDayInCachedRange(configuration, dayOffset)) {
                return@defer cache
                    .observeAnxieties(dayOffset)
                    .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
            } else {
                return@defer SleepDataWithoutCaching.observeAnxieties(
                    dayOffset,
                    configuration.sleepGap
                )
            }
        }
    }

    override fun observeRemEpisodes(dayOffset: Int): Flowable<List<RemEpisode>> {
        return Flowable.defer {
            if (isDayInCachedRange(configuration, dayOffset)) {
                return@defer cache
                    .observeRems(dayOffset)
                    .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
            } else {
                return@defer SleepDataWithoutCaching.observeRems(dayOffset, configuration.sleepGap)
            }
        }
    }

    override fun getRemEpisodes(startTimestamp: Long): Maybe<List<RemEpisode>> {
        return DataStorage.db.sleepEventDao().eventsRem(startTimestamp)
            .flatMap { events ->
                if (events.isEmpty()) return@flatMap Maybe.empty()
                val remEpisodes = events.toRemEpisodes()
                // The converter can yield nothing from non-empty events. That case also completes
                // empty, so an empty list is never emitted.
                if (remEpisodes.isEmpty()) return@flatMap Maybe.empty()
                return@flatMap Maybe.just<List<RemEpisode>>(remEpisodes)
            }
            .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
    }

    override fun observeSleepEvents(
        timestampFrom: Long,
        timestampTo: Long,
        vararg events: SleepEventType
    ): Flowable<List<SleepEvent>> {
        return DataStorage.db.sleepEventDao()
            .observeWithFilter(
                timestampFrom, timestampTo,
                // no filter given: all bits set, i.e. every event type
                if (events.isEmpty()) {
                    -1
                } else {
                    // Each selected type's bits are ORed into the filter. For example, types 1 and
                    // 4 give 5, and passing the same type twice changes nothing.
                    var mask = 0
                    for (sleepEventType in events) mask = mask or sleepEventType.type
                    mask
                }
            )
            .map { it.toSleepEvents() }
            .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
    }

    /**
     * Deduplication happens twice. Raw records that isRecommendationsTheSame reports as unchanged
     * are dropped before wrapping, and wrapped containers that
     * distinctSleepRecommendationsContainers reports as unchanged are dropped after it.
     */
    override fun observeSleepRecommendations(): Flowable<Container<SleepRecommendations>> {
        return DataStorage.db
            .sleepInfoDao()
            .getSleepRecommendations()
            .distinctUntilChanged { previous: SleepRecommendations, current: SleepRecommendations ->
                HealthDataCompose.isRecommendationsTheSame(
                    previous,
                    current
                )
            }
            .map { dbSleepRecommendations -> HealthDataCompose.wrapSleepRecommendations(dbSleepRecommendations) }
            .distinctUntilChanged { previous, current ->
                HealthDataCompose.distinctSleepRecommendationsContainers(
                    previous,
                    current
                )
            }
            .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
    }

    @Synchronized
    override fun getCacheConfiguration(): SleepCacheConfiguration {
        return configuration
    }

    @Synchronized
    override fun configureCache(newConfiguration: SleepCacheConfiguration) {
        // An equal configuration is ignored, so the cache is not reconfigured without need.
        if (configuration != newConfiguration) {
            configuration = newConfiguration
            cache.updateConfiguration(newConfiguration)
        }
    }

    override fun clearCache(block: Boolean) {
        // The block flag is passed through to the cache unchanged.
        cache.clearCache(block)
    }

    private fun isDayInCachedRange(
        configuration: SleepCacheConfiguration,
        dayOffset: Int
    ): Boolean {
        // The cached window is half-open: [lastCachedDaysBack, lastCachedDaysBack +
        // cachedDaysCount). For example, back = 1 and count = 3 cache offsets 1, 2 and 3, but not
        // 0 or 4. When caching is disabled, nothing is in range.
        return configuration.enabled
                && dayOffset >= configuration.lastCachedDaysBack
                && configuration.cachedDaysCount + configuration.lastCachedDaysBack > dayOffset
    }

    private fun isNightSleepInfo(info: SleepInfo): Boolean {
        // A non-negative efficiency marks a record as night sleep. Any negative value marks it as
        // non-night.
        return info.sleepEfficiency >= 0
    }

    private fun Int.toUtcDayStart(): Long {
        // Adding utcOffset puts the bound on the same scale as recordTimestamp + utcOffset, which
        // the record filters in wrapSleepInfo compare against.
        return dayStart(this).timestamp + utcOffset
    }

    private fun Int.toUtcNightEnd(): Long {
        // Noon of the requested day is the latest local time at which a record still counts as
        // that day's night sleep.
        val noonDayCalendar = dayStart(this).calendar.apply {
            set(Calendar.HOUR_OF_DAY, 12) // noon
        }
        return noonDayCalendar.time.timestamp + utcOffset
    }

    private fun wrapSleepInfo(
        dayOffset: Int,
        sleepInfos: List<SleepInfo>,
        sleeps: List<Sleep>
    ): Container<SleepSummary> {
        // With no night records, the last record in list order stamped at or after the day start
        // is used. Otherwise, the last night record stamped at or before noon is used. Either
        // branch can find no match and give null.
        val mainSleepInfo = when {
            sleepInfos.isEmpty() -> null
            sleepInfos.none { isNightSleepInfo(it) } -> {
                // use latest record for day
                val afterUtcDayStart = dayOffset.toUtcDayStart()
                sleepInfos.lastOrNull { it.recordTimestamp + it.utcOffset >= afterUtcDayStart }
            }
            else -> {
                // use latest night record (local time up to noon)
                val beforeUtcNightEnd = dayOffset.toUtcNightEnd()
                sleepInfos.lastOrNull {
                    it.recordTimestamp + it.utcOffset <= beforeUtcNightEnd && isNightSleepInfo(it)
                }
            }
        }
        // A missing record or a missing match gives quality 0.
        val sleepQuality = mainSleepInfo?.sleepQuality ?: 0
        // The result is empty only when there is no positive quality and no sleeps. For example,
        // quality 0 with one sleep still produces a wrapped summary.
        return if (sleepQuality <= 0 && sleeps.isEmpty()) {
            Container.empty()
        } else {
            Container.wrap(
                SleepSummary(sleepQuality, sleeps)
            )
        }
    }
}
