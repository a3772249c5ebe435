/*
 * Derives sleeps, REM episodes and in-sleep anxieties from stored sleep events and anxiety
 * records, keyed by days back, and publishes each through a BehaviorProcessor that observers read
 * one day at a time. Every subscription to those observers moves a reference counter.
 * enableCaching turns the counter state into a (events, anxieties) pair and, through a switchMap,
 * starts database watching of events alone or of events plus anxieties. When nobody is subscribed
 * it resets the published values after cacheClearingDelay seconds. prepareEvents builds and
 * publishes the sleeps and REMs, and prepareAnxieties then filters anxieties against those sleeps.
 * The Cache fields let unchanged input lists skip recomputation.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import android.annotation.SuppressLint
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep.Companion.toSleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEpisode
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepCacheConfiguration
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.BehaviorProcessor
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber


/**
 * True for a map with no keys and for a map whose day lists are all empty, such as a fresh
 * prepareMap result.
 */
private fun isSleepMapEmpty(sleeps: Map<Int, List<Sleep>>) = sleeps.run {
    when {
        isEmpty() || isEmpty() -> true
        else -> sleeps.all { it.value.isEmpty() }
    }
}

private const val TAG = "SleepDataCaching"

/**
 * The configuration values are copied into mutable fields here and replaced as a whole by
 * updateConfiguration.
 */
internal class SleepDataCaching(configuration: SleepCacheConfiguration) {
    private var enabled: Boolean = configuration.enabled
    private var cacheClearingDelay: Long = configuration.cacheClearingDelay
    /**
     * Example: cachedDaysCount 7 and lastCachedDaysBack 0 give fromDaysBack 7 and toDaysBack 0.
     * The database queries then span dayStart(7) to dayEnd(0), while prepareMap creates keys 6
     * down to 0.
     */
    private var fromDaysBack: Int = configuration.cachedDaysCount + configuration.lastCachedDaysBack
    private var toDaysBack: Int = configuration.lastCachedDaysBack
    /**
     * Compared with the distance from one episode's end to the next episode's start, in the units
     * of the episode timestamps.
     */
    private var sleepGap: Long = configuration.sleepGap

    /**
     * Holds the enableCaching pipeline; clearing it stops all database watching started by that
     * pipeline.
     */
    private val cacheDisposable = CompositeDisposable()

    // last subscription state handled by enableCaching
    private var prevEventsSubscribed = false
    /**
     * These flags are written only in enableCaching's doOnNext, so they hold the last pair that
     * was applied, not the last pair that arrived.
     */
    private var prevAnxietiesSubscribed = false
    /**
     * Live subscriber counts. observeSleeps and observeRems both move the events counter;
     * observeAnxieties moves the anxieties counter.
     */
    private val eventsSubscribedRefCount = AtomicInteger(0)
    private val anxietiesSubscribedRefCount = AtomicInteger(0)
    /**
     * Seeded with the current count of 0, so combineLatest in enableCaching has a first value from
     * both subjects at once.
     */
    private val eventsSubscribedRefCountSubject =
        BehaviorProcessor.createDefault(eventsSubscribedRefCount.get())
    private val anxietiesSubscribedRefCountSubject =
        BehaviorProcessor.createDefault(anxietiesSubscribedRefCount.get())

    /**
     * Remember the last input lists, so prepareEvents and prepareAnxieties can return early when
     * the database emits equal data.
     */
    private val sleepEventsCache = Cache<SleepEventRaw>()
    private val anxietiesCache = Cache<AnxietyData>()

    /**
     * Property initializers run in declaration order, so prepareMap here already sees the
     * configured enabled and day range. Subscribers get the empty-day map at once.
     */
    private val anxietiesProcessor: BehaviorProcessor<Map<Int, List<AnxietyData>>> =
        BehaviorProcessor.createDefault(prepareMap<AnxietyData>())
    private val remEpisodesProcessor: BehaviorProcessor<Map<Int, List<RemEpisode>>> =
        BehaviorProcessor.createDefault(prepareMap<RemEpisode>())
    private val sleepsProcessor: BehaviorProcessor<Map<Int, List<Sleep>>> =
        BehaviorProcessor.createDefault(prepareMap<Sleep>())

    /**
     * Placed after all field initializers because enableCaching subscribes to the processors and
     * subjects declared above.
     */
    init {
        if (enabled) {
            enableCaching()
        }
    }

    @SuppressLint("BinaryOperationInTimber")
    @Synchronized
    internal fun updateConfiguration(newConfiguration: SleepCacheConfiguration) {
        Timber.tag(TAG)
            .d(
                "updateConfiguration:\n" +
                        "\toldEnabled: $enabled, " +
                        "oldCacheClearingDelay: $cacheClearingDelay, " +
                        "oldFromDaysBack: $fromDaysBack, " +
                        "oldToDaysBack: $toDaysBack, " +
                        "oldSleepGap: $sleepGap\n" +
                        "newConfiguration: $newConfiguration"
            )
        // The old flag must be read before the overwrite, because only enabled/disabled
        // transitions trigger an action below. A change of days or gap while caching stays enabled
        // is picked up only when the pipeline next calls subscribeForEvents or
        // subscribeForEventsAndAnxieties.
        val oldEnabled = enabled
        enabled = newConfiguration.enabled
        cacheClearingDelay = newConfiguration.cacheClearingDelay
        fromDaysBack = newConfiguration.cachedDaysCount + newConfiguration.lastCachedDaysBack
        toDaysBack = newConfiguration.lastCachedDaysBack
        sleepGap = newConfiguration.sleepGap

        when {
            // clear cache immediately
            oldEnabled && !newConfiguration.enabled -> {
                // enabled is already false here, so clearCache also disposes the pipeline after
                // resetting the published values.
                clearCache(immediately = true)
            }

            // enable
            !oldEnabled && newConfiguration.enabled -> {
                // Drops any remaining pipeline so only one runs. The flags are reset so the first
                // counter pair is compared against (false, false).
                cacheDisposable.clear()
                prevEventsSubscribed = false
                prevAnxietiesSubscribed = false
                enableCaching()
            }
        }
    }

    internal fun clearCache(immediately: Boolean) {
        // Runs on the data scheduler, so the reset happens on the same scheduler the pipeline
        // observes on.
        SdkConfiguration.DEFAULT.dataScheduler.scheduleDirect {
            Timber.tag(TAG).d("clearCache. immediately: $immediately")
            if (immediately) {
                resetEventsValues()
                resetAnxietiesValues()
                if (!enabled) {
                    cacheDisposable.clear()
                }
            } else {
                // Pushes 0 into both subjects without touching the atomic counters. The pipeline
                // then acts as if everyone unsubscribed, so it clears after cacheClearingDelay.
                // The next subscribe or cancel pushes the real count again.
                eventsSubscribedRefCountSubject.onNext(0)
                anxietiesSubscribedRefCountSubject.onNext(0)
            }
        }
    }

    internal fun observeSleeps(daysBack: Int): Flowable<List<Sleep>> =
        sleepsProcessor
            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .doOnLifecycle(
                {
                    // Counts up when a subscriber arrives and down on cancel; the processor never
                    // completes on its own, so cancel is the only way out.
                    eventsSubscribedRefCountSubject
                        .onNext(eventsSubscribedRefCount.incrementAndGet())
                },
                Functions.EMPTY_LONG_CONSUMER,
                {
                    eventsSubscribedRefCountSubject
                        .onNext(eventsSubscribedRefCount.decrementAndGet())
                })
            .map {
                // A day outside the published keys, or any day while the map is empty, yields an
                // empty list instead of null.
                it[daysBack] ?: emptyList()
            }

    /**
     * Uses the anxieties counter, so watching anxieties also forces watching events in
     * enableCaching.
     */
    internal fun observeAnxieties(daysBack: Int): Flowable<List<AnxietyData>> =
        anxietiesProcessor
            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .doOnLifecycle(
                {
                    anxietiesSubscribedRefCountSubject
                        .onNext(anxietiesSubscribedRefCount.incrementAndGet())
                },
                Functions.EMPTY_LONG_CONSUMER,
                {
                    anxietiesSubscribedRefCountSubject
                        .onNext(anxietiesSubscribedRefCount.decrementAndGet())
                })
            .map {
                it[daysBack] ?: emptyList()
            }

    /**
     * REMs are built from sleep events, so they share the events counter with observeSleeps.
     */
    internal fun observeRems(daysBack: Int): Flowable<List<RemEpisode>> =
        remEpisodesProcessor
            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .doOnLifecycle(
                {
                    eventsSubscribedRefCountSubject
                        .onNext(eventsSubscribedRefCount.incrementAndGet())
                },
                Functions.EMPTY_LONG_CONSUMER,
                {
                    eventsSubscribedRefCountSubject
                        .onNext(eventsSubscribedRefCount.decrementAndGet())
                })
            .map {
                it[daysBack] ?: emptyList()
            }

    @SuppressLint("BinaryOperationInTimber")
    private fun enableCaching() {
        // distinctUntilChanged works on the boolean pair, so a count moving from 1 to 2 produces
        // nothing.
        val d = Flowable
            .combineLatest(
                eventsSubscribedRefCountSubject,
                anxietiesSubscribedRefCountSubject,
                BiFunction<Int, Int, Pair<Boolean, Boolean>> { eventsRefCount, anxietiesRefCount ->
                    (eventsRefCount > 0) to (anxietiesRefCount > 0)
                })
            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            // ignore events that changes nothing
            .distinctUntilChanged()
            .switchMap { pair ->
                var eventsSubscribed = pair.first
                var anxietiesSubscribed = pair.second
                // Example: prev (true, true) and incoming (true, false) give eventsChanged false
                // and anxietiesChanged true.
                val eventsChanged = eventsSubscribed != prevEventsSubscribed
                val anxietiesChanged = anxietiesSubscribed != prevAnxietiesSubscribed
                Timber.tag(TAG)
                    .d("eventSubscribed: ${pair.first}," +
                            " anxietiesSubscribed: ${pair.second}," +
                            " prevEventsSubscribed: $prevEventsSubscribed," +
                            " prevAnxietiesSubscribed: $prevAnxietiesSubscribed"
                    )

                when {
                    // nothing changes. return observable that emits nothing
                    !eventsChanged && !anxietiesChanged -> {
                        // Because of switchMap, returning never also cancels a pending delayed
                        // pair. For example, the last subscriber leaves (a clear is scheduled) and
                        // a new one arrives before cacheClearingDelay ends; the pair equals prev
                        // again, and the pending clear is dropped.
                        Timber.tag(TAG).d("nothing changed -> do nothing")
                        Flowable.never<Pair<Boolean, Boolean>>()
                    }

                    else -> {
                        // if anxiety subscribed and event unsubscribed -> subscribe for events too
                        val changedPair = when {
                            // Anxieties are filtered against sleeps, so (false, true) is turned
                            // into (true, true). The local flags are updated too, so the checks
                            // below see both as subscribed.
                            anxietiesSubscribed -> {
                                eventsSubscribed = true
                                anxietiesSubscribed = true
                                true to true
                            }
                            else -> pair
                        }
                        when {
                            // both subscribed or both unsubscribed
                            anxietiesSubscribed == eventsSubscribed -> {
                                Timber.tag(TAG)
                                    .d("both subscribed or both unsubscribed: " +
                                            "eventSubscribed: ${changedPair.first}," +
                                            " anxietiesSubscribed: ${changedPair.second}")
                                // Both true is emitted at once. Both false waits
                                // cacheClearingDelay seconds; meanwhile the previous database
                                // subscription keeps running. Example: with a delay of 60, the
                                // last subscriber leaves and the reset happens 60 s later unless a
                                // new pair arrives first.
                                Flowable.never<Pair<Boolean, Boolean>>()
                                    .startWith(changedPair)
                                    .delay(
                                        // !subscribedA || !subscribedE => !(subscribedA && subscribedE)
                                        when {
                                            // if both are unsubscribed ->
                                            // schedule cache clearing to cache delay
                                            !anxietiesSubscribed || !eventsSubscribed ->
                                                cacheClearingDelay

                                            else -> 0L
                                        }, TimeUnit.SECONDS, SdkConfiguration.DEFAULT.dataScheduler
                                    )
                            }

                            // exactly one of them is subscribed
                            else -> {
                                Timber.tag(TAG).d("only one changed")
                                when {
                                    anxietiesSubscribed -> {
                                        if (anxietiesChanged) {
                                            Timber.tag(TAG).d("anxieties has been subscribed")
                                            Flowable.never<Pair<Boolean, Boolean>>()
                                                .startWith(changedPair)
                                        } else {
                                            Timber.tag(TAG)
                                                .d("anxieties are subscribed and events don't. Do nothing because" +
                                                            " events needed for anxieties")
                                            Flowable.never<Pair<Boolean, Boolean>>()
                                        }
                                    }

                                    // anxieties unsubscribed, events subscribed
                                    else -> {
                                        when {
                                            eventsChanged && anxietiesChanged -> {
                                                Timber.tag(TAG).d(
                                                    "anxieties has been unsubscribed and" +
                                                            " events has been subscribed." +
                                                            " Unsubscribe from anxieties after delay"
                                                )
                                                Flowable
                                                    .just(changedPair)
                                                    .delay(
                                                        cacheClearingDelay, TimeUnit.SECONDS,
                                                        SdkConfiguration.DEFAULT.dataScheduler
                                                    )
                                                    .startWith(changedPair.first to true)
                                                    .switchIfEmpty(
                                                        Flowable
                                                            .never()
                                                    )
                                            }

                                            else -> {
                                                Timber.tag(TAG)
                                                    .d("anxieties has been unsubscribed and events are " +
                                                                "subscribed (only one subscription has " +
                                                                "been changed).\nstartWith: " +
                                                                "eventSubscribed: ${changedPair.first}, " +
                                                                "anxietiesSubscribed: ${changedPair.second} " +
                                                                "with delay ${when {
                                                                    !eventsChanged &&
                                                                            anxietiesChanged ->
                                                                        cacheClearingDelay

                                                                    else -> 0L
                                                                }}")
                                                // Example: prev (true, true) and the anxiety
                                                // subscriber leaves, giving (true, false) with only
                                                // anxieties changed. It is applied after
                                                // cacheClearingDelay, so anxieties stay watched
                                                // meanwhile. From prev (false, false), a new events
                                                // subscriber is applied at once.
                                                Flowable.never<Pair<Boolean, Boolean>>()
                                                    .startWith(changedPair)
                                                    .delay(
                                                        when {
                                                            // anxieties changed, events didn't -> wait delay before clear anxieties
                                                            !eventsChanged &&
                                                                    anxietiesChanged ->
                                                                cacheClearingDelay

                                                            else -> 0L
                                                        }, TimeUnit.SECONDS, SdkConfiguration.DEFAULT.dataScheduler
                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            .doOnNext { pair ->
                prevEventsSubscribed = pair.first
                // Together with the line above, this records the pair that is about to be applied;
                // the switchMap compares each later pair against it.
                prevAnxietiesSubscribed = pair.second
            }
            .switchMapCompletable { pair ->
                val subscribeEvents = pair.first
                val subscribeAnxieties = pair.second
                // switchMapCompletable cancels the previous database subscription whenever a new
                // pair arrives. An anxieties flag set to true always means events plus anxieties.
                when {
                    subscribeAnxieties -> {
                        subscribeForEventsAndAnxieties()
                    }
                    subscribeEvents -> {
                        subscribeForEvents()
                    }

                    else -> Completable.fromAction {
                        // This is the delayed clear. If caching was turned off meanwhile, the
                        // pipeline disposes itself as well.
                        Timber.d("sleep doesn't cached. Is cache enabled? $enabled")
                        resetEventsValues()
                        resetAnxietiesValues()
                        if (!enabled) {
                            cacheDisposable.clear()
                        }
                    }
                }
            }
            .doOnError { e ->
                Timber
                    .e(e, "error during preparing/updating sleep cache: ${e.message}")
            }
            .subscribe()
        // An error ends this pipeline after the log above; no new one starts until enableCaching
        // runs again.
        cacheDisposable.add(d)
    }

    @SuppressLint("BinaryOperationInTimber")
    private fun prepareAnxieties(
        anxieties: List<AnxietyData>,
        sleepMap: Map<Int, List<Sleep>> = prepareMap()
    ) {
        // Resetting also clears anxietiesCache, so the next non-empty list is processed in full.
        if (anxieties.isEmpty()) {
            Timber.tag(TAG).d("prepareAnxieties. anxieties is empty, clearing anxieties")
            resetAnxietiesValues()
            return
        }

        if (anxietiesCache.isEqual(anxieties)) {
            Timber.tag(TAG).d("prepareAnxieties. anxieties hasn't been changed")
            return
        }

        // The cache is updated before the sleep check. prepareEvents clears it whenever it
        // rebuilds sleeps, so newly found sleeps still lead to a fresh filter.
        anxietiesCache.updateCache(anxieties)
        Timber.tag(TAG).d("prepareAnxieties. anxieties cache has been updated")

        if (isSleepMapEmpty(sleepMap)) {
            Timber
                .tag(TAG)
                .d("prepareAnxieties. there is no sleeps, remove anxieties from public")
            // no sleeps -> publish empty anxieties
            if (anxietiesProcessor.value?.isNotEmpty() == true) {
                // Fires when the current map has any key, including the empty-day keys from
                // prepareMap.
                anxietiesProcessor.onNext(prepareMap())
            }
            return
        }

        val sleepDays = sleepMap.values.filter { it.isNotEmpty() }.size
        Timber
            .tag(TAG)
            .d("prepareAnxieties. begin filter anxieties." +
                        " there are ${anxieties.size} and $sleepDays sleeps")
        // Starts with every configured day mapped to an empty list, so days without matches keep
        // an empty entry.
        val anxietiesMap = prepareMap<AnxietyData>()

        // One iterator is shared across all days and episodes. This works because prepareMap
        // inserts keys from most days back to fewest, so iteration moves forward in time like the
        // anxieties.
        val anxietyIterator = anxieties.listIterator()

        // anxieties and sleeps are walked together, both expected in ascending order
        for ((key, sleeps) in sleepMap) {
            val p = mutableListOf<AnxietyData>()
            loop@ for (sleep in sleeps) {
                for (episode in sleep.episodes) {
                    // Example: episode 100..200 and anxieties 90..95, 150..180, 190..250. 90..95
                    // is skipped because it starts early, and 150..180 ends inside the range, so
                    // it is kept. 190..250 ends late, so it is stepped back and the loop breaks.
                    // The next episode, 300..400, rereads it and skips it because it starts before
                    // 300.
                    while (anxietyIterator.hasNext()) {
                        val anxiety = anxietyIterator.next()
                        when {
                            anxiety.timestampStart < episode.start -> {
                                continue
                            }
                            // The episode range is inclusive, so an anxiety ending exactly at the
                            // episode end is kept.
                            anxiety.timestampEnd in episode.start..episode.end -> {
                                p.add(anxiety)
                            }
                            else -> {
                                if (anxietyIterator.hasPrevious()) {
                                    anxietyIterator.previous()
                                }
                                break
                            }
                        }
                    }
                    // Once the anxieties run out, the remaining sleeps of this day are skipped;
                    // the check after the day's entry then stops the walk over days.
                    if (!anxietyIterator.hasNext()) {
                        break@loop
                    }
                }
            }
            Timber
                .tag(TAG)
                .d("prepareAnxieties. there are ${p.size} and ${sleeps.size} for day $key")
            if (p.isNotEmpty()) {
                anxietiesMap[key] = p
            }
            if (!anxietyIterator.hasNext()) {
                Timber
                    .tag(TAG)
                    .d("prepareAnxieties. there are no more anxieties. stop at day $key")
                break
            }
        }
        Timber
            .tag(TAG)
            .d("prepareAnxieties. filtering has been finished. there are " +
                        "${anxietiesMap.values.filter { it.isNotEmpty() }.size} days with anxieties" +
                        " and is prev anxieties null or empty: " +
                        "${anxietiesProcessor.value.isNullOrEmpty()}"
            )

        // A non-empty map (any enabled configuration with at least one day key) is always emitted,
        // even if it equals the current value.
        if (!(anxietiesMap.isEmpty() && anxietiesProcessor.value.isNullOrEmpty())) {
            anxietiesProcessor.onNext(anxietiesMap)
        }
    }

    @SuppressLint("BinaryOperationInTimber")
    private fun prepareEvents(
        events: List<SleepEventRaw>?,
        anxieties: List<AnxietyData>?
    ): Map<Int, List<Sleep>> {
        // Without events there are no sleeps, so REMs and sleeps are reset and published anxieties
        // are emptied as well. The returned map is the one now published, and prepareAnxieties
        // uses it.
        if (events.isNullOrEmpty()) {
            Timber.tag(TAG).d("prepareEvents. events are empty. reset events values")

            val sleepMap = resetEventsValues()

            if (anxietiesProcessor.value?.isNotEmpty() == true) {
                // no events -> no anxieties
                Timber.tag(TAG).d("prepareEvents. anxieties are not empty. reset anxiety data")
                anxietiesProcessor.onNext(prepareMap())
            }

            return sleepMap
        }

        if (sleepEventsCache.isEqual(events)) {
            Timber.tag(TAG).d("prepareEvents. events hasn't been changed")
            val sleeps = sleepsProcessor.value ?: prepareMap()

            // A null anxieties list, as passed in events-only mode, counts as changed.
            val anxietiesHasNotChanged = anxieties != null && anxietiesCache.isEqual(anxieties)
            when {
                // An open sleep takes its end from the latest anxiety or the current time, so it
                // is rebuilt even for equal events. The last sleep is the last entry of the last
                // non-empty day in map order.
                !anxietiesHasNotChanged &&
                        // if anxieties changed and last sleep is not ended. compute sleeps again
                        sleeps.values.mapNotNull { it.lastOrNull() }.lastOrNull()
                            ?.hasSleepEnded == false -> {
                    Timber
                        .tag(TAG)
                        .d("prepareEvents. but last sleep hasn't ended. calculate again")
                }

                else -> return sleeps
            }
        }
        sleepEventsCache.updateCache(events)
        Timber.tag(TAG).d("prepareEvents. events cache has been updated")

        // Cleared so that prepareAnxieties filters again against the sleeps built below.
        anxietiesCache.clearCache()
        Timber.tag(TAG).d("prepareEvents. anxiety cache has been cleared")

        val sleepEpisodes = LinkedList<SleepEpisode>()
        val remEpisodes = LinkedList<RemEpisode>()
        // -1 marks that no sleep or REM is open.
        var lastSleepStart = -1L
        var lastRemSleepStart = -1L

        // Example: sleepStart@10, remStart@20, sleepEnd@50 gives SleepEpisode(10, 50) and
        // RemEpisode(20, 50). A second sleep start without an end replaces the open start. An end
        // or sensor-off event with no open sleep is ignored.
        for (event in events) {
            when {
                event.isSleepStartEvent() -> lastSleepStart = event.recordTimestamp

                // sleep end or sensor turned off
                lastSleepStart >= 0 && (event.isSleepEndEvent() || event.isSensorTurnedOffEvent()) -> {
                    val episode = SleepEpisode(
                        lastSleepStart, event.recordTimestamp,
                        hasGoBeTurnedOff = event.isSensorTurnedOffEvent()
                    )
                    sleepEpisodes.add(episode)
                    lastSleepStart = -1L
                }
            }
            when {
                // A REM start counts only inside an open sleep. A REM ends on a REM end, a sleep
                // end or sensor off; hasRemEnded checks for these.
                lastSleepStart >= 0 && event.isRemStartEvent() -> lastRemSleepStart = event.recordTimestamp

                lastRemSleepStart >= 0 && hasRemEnded(event) -> {
                    val rem = RemEpisode(lastRemSleepStart, event.recordTimestamp)
                    remEpisodes.add(rem)
                    lastRemSleepStart = -1L
                }
            }
        }

        if (lastSleepStart >= 0) {
            // The anxiety lookup runs up to the end of the day after the sleep's start day,
            // because daysFrom(...) - 1 is one day nearer today.
            val anxietyEnd = anxieties
                ?.lastOrNull()
                ?.timestampEnd
                // if there is no anxiety -> check anxiety table manually
                ?: DataStorage
                    .db
                    .anxietyDao()
                    .getLastTimestampBetween(
                        lastSleepStart,
                        dayEnd(daysFrom(lastSleepStart) - 1).timestamp
                    )
            val sleepEpisode = SleepEpisode(
                lastSleepStart, when {
                    // A lookup result of 0 is replaced by the current time, so the open sleep runs
                    // until now.
                    anxietyEnd == 0L -> currentTimestamp
                    else -> anxietyEnd
                }, hasEpisodeEnded = false, hasGoBeTurnedOff = false
            )
            sleepEpisodes.add(sleepEpisode)
        }

        // days back to sleeps list
        val sleepsMap = prepareMap<Sleep>()
        // days back to rem list
        val remsMap = prepareMap<RemEpisode>()
        // A single episode goes to the day on which it ends, together with all REMs.
        when (sleepEpisodes.size) {
            1 -> {
                val episode = sleepEpisodes.first
                val p = daysFrom(episode.end)

                sleepsMap[p] = listOf(episode.toSleep())
                if (remEpisodes.isNotEmpty()) remsMap[p] = remEpisodes
            }
            in 2..Int.MAX_VALUE -> {
                val sleepEpisodesIterator = sleepEpisodes.listIterator(1)
                var sleepEpisode = sleepEpisodes.first()
                // sleeps that lay in one day, will be added to sleepsMap only
                // after sleep that lays in another day will be detected
                // or the sleep episodes run out
                var dayCachedSleeps = LinkedList<Sleep>()

                // rem is a part of sleep. look for rem inside sleep
                val remEpisodesIterator = remEpisodes.listIterator()
                // The day of a sleep is the day its end falls on. Example: with sleepGap 30 min,
                // an episode starting 10 min after the previous end joins the same sleep. One
                // starting 5 h later starts a new sleep and moves the old one into
                // dayCachedSleeps.
                var sleep = sleepEpisode.toSleep()
                var sleepDay = daysFrom(sleep.end)
                while (sleepEpisodesIterator.hasNext()) {
                    var nextSleepDay = sleepDay

                    // Consumes episodes until the current sleep ends on a different day or none
                    // are left. Merging can carry a sleep into the next day, and then it stays in
                    // sleep rather than in dayCachedSleeps.
                    do {
                        val nextSleepEpisode = sleepEpisodesIterator.next()
                        val sinceLastSleepEnd = nextSleepEpisode.start - sleepEpisode.end
                        if (sinceLastSleepEnd <= sleepGap) {
                            sleep = sleep.addSleepEpisode(nextSleepEpisode)
                        } else {
                            // if left sleep gap, add last sleep to list
                            dayCachedSleeps.add(sleep)
                            sleep = nextSleepEpisode.toSleep()
                        }
                        sleepEpisode = nextSleepEpisode
                        // day of the current sleep end
                        nextSleepDay = daysFrom(sleep.end)
                    } while (sleepEpisodesIterator.hasNext() && nextSleepDay == sleepDay)
                    when {
                        sleepEpisodesIterator.hasNext() -> {
                            // The finished day is stored even if empty. Its REMs are those ending
                            // by its last sleep's end, while the unfinished sleep carries on to
                            // nextSleepDay.
                            sleepsMap[sleepDay] = dayCachedSleeps
                            if (dayCachedSleeps.isNotEmpty()) {
                                addRemsForDay(
                                    remsMap = remsMap,
                                    day = sleepDay,
                                    remIterator = remEpisodesIterator,
                                    dayEndTimestamp = dayCachedSleeps.last.end
                                )
                            }
                            dayCachedSleeps = LinkedList()
                            sleepDay = nextSleepDay
                        }

                        // Episodes ran out and the last sleep ends on a later day: both days are
                        // stored, and every remaining REM goes to the later day.
                        dayCachedSleeps.isNotEmpty() && sleepDay != nextSleepDay -> {
                            sleepsMap[sleepDay] = dayCachedSleeps
                            addRemsForDay(
                                remsMap = remsMap,
                                day = sleepDay,
                                remIterator = remEpisodesIterator,
                                dayEndTimestamp = dayCachedSleeps.last.end
                            )
                            sleepsMap[nextSleepDay] = listOf(sleep)
                            addRestRems(
                                remsMap = remsMap,
                                remIterator = remEpisodesIterator,
                                day = nextSleepDay
                            )
                        }

                        else -> {
                            // Episodes ran out on the same day, or nothing was cached yet. The
                            // last sleep is appended, and the remaining REMs go to that day.
                            dayCachedSleeps.add(sleep)
                            sleepsMap[nextSleepDay] = dayCachedSleeps
                            addRestRems(
                                remsMap = remsMap,
                                remIterator = remEpisodesIterator,
                                day = nextSleepDay
                            )
                        }
                    }
                }
            }
        }

        with(Timber.tag(TAG)) {
            d(
                "prepareEvents. there are " +
                        "${sleepsMap.values.filter { it.isNotEmpty() }.size} days with sleeps" +
                        " and is prev sleeps null or empty: " +
                        "${sleepsProcessor.value.isNullOrEmpty()}"
            )
        }
        // Emitted unless both the new map and the current value are empty; an enabled
        // configuration with day keys always emits.
        if (!(sleepsMap.isEmpty() && sleepsProcessor.value.isNullOrEmpty())) {
            sleepsProcessor.onNext(sleepsMap)
        }

        with(Timber.tag(TAG)) {
            d(
                "prepareEvents. there are " +
                        "${remsMap.values.filter { it.isNotEmpty() }.size} days with rems" +
                        " and is prev rems null or empty: " +
                        "${remEpisodesProcessor.value.isNullOrEmpty()}"
            )
        }
        if (remsMap.isEmpty() && remEpisodesProcessor.value.isNullOrEmpty()) {
            return sleepsMap
        }

        // The rebuilt REM map replaces the previous one as a whole, including days that now have
        // no REMs.
        remEpisodesProcessor.onNext(remsMap)
        return sleepsMap
    }

    /**
     * The range bounds are read when this method is called, which happens on each switch to
     * events-only mode.
     */
    private fun subscribeForEvents(): Completable =
        Completable
            .fromAction {
                // only events are cached -> anxieties are reset
                resetAnxietiesValues()
            }
            .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .doOnSubscribe { Timber.d("start cache only events") }
            .andThen(
                Flowable
                    .combineLatest(
                        DataStorage
                            .db
                            // get events range from fromDaysBack to toDaysBack (inclusive)
                            .sleepEventDao()
                            .observeBetween(
                                dayStart(fromDaysBack).timestamp,
                                dayEnd(toDaysBack).timestamp
                            ),
                        DataStorage
                            .db
                            .anxietyDao()
                            .observeLastTimestamp(),
                        BiFunction<List<SleepEventRaw>, Long, List<SleepEventRaw>> { events, _ ->
                            events
                        })
            )
            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .concatMapCompletable { events ->
                prepareEvents(events, null)
                // The anxiety timestamp is discarded. It only makes new anxiety rows re-run
                // prepareEvents with null anxieties, which rebuilds an open sleep's end through
                // the database lookup. concatMapCompletable handles the emissions one at a time,
                // in order.
                Completable.complete()
            }

    private fun subscribeForEventsAndAnxieties(): Completable =
        Flowable
            .combineLatest(
                DataStorage
                    .db
                    .sleepEventDao()
                    .observeBetween(
                        dayStart(fromDaysBack).timestamp,
                        dayEnd(toDaysBack).timestamp
                    ),
                DataStorage
                    .db
                    .anxietyDao()
                    .anxietyData(
                        dayStart(fromDaysBack).timestamp,
                        dayEnd(toDaysBack).timestamp
                    ),
                BiFunction<List<SleepEventRaw>, List<AnxietyData>, Pair<List<SleepEventRaw>, List<AnxietyData>>> { sleepEventRaw, anxietyData ->
                    sleepEventRaw to anxietyData
                })
            .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .doOnSubscribe {
                Timber.d("start cache events and anxieties")
            }
            .concatMapCompletable { pair ->
                val events = pair.first
                val anxieties = pair.second
                // The sleeps just built are passed on, so anxieties are filtered against the
                // current sleeps rather than the published ones.
                val sleeps = prepareEvents(events, anxieties)
                prepareAnxieties(anxieties, sleeps)
                Completable.complete()
            }

    private fun hasRemEnded(event: SleepEventRaw) =
        event.isRemEndEvent() || event.isSensorTurnedOffEvent() || event.isSleepEndEvent()

    private fun addRemsForDay(
        remsMap: MutableMap<Int, List<RemEpisode>>,
        day: Int,
        remIterator: ListIterator<RemEpisode>,
        dayEndTimestamp: Long
    ) {
        // Takes the REMs that come next and end at or before dayEndTimestamp. Example: REMs ending
        // at 10, 20 and 35 with dayEndTimestamp 30 store [10, 20] under day and step back before
        // 35. If the first REM already ends too late, nothing is stored and it is stepped back.
        if (!remIterator.hasNext()) return
        var rem = remIterator.next()
        while (rem.end <= dayEndTimestamp) {
            val dayRems = LinkedList<RemEpisode>()
            do {
                dayRems.add(rem)
                if (remIterator.hasNext()) {
                    rem = remIterator.next()
                } else {
                    break
                }
            } while (rem.end <= dayEndTimestamp)
            // Overwrites any entry the day already has instead of merging with it.
            remsMap[day] = dayRems
            break
        }
        if (rem.end > dayEndTimestamp) {
            remIterator.previous()
        }
    }

    private fun addRestRems(
        remsMap: MutableMap<Int, List<RemEpisode>>,
        remIterator: ListIterator<RemEpisode>,
        day: Int
    ) {
        when {
            // Moves every remaining REM to day; with none left, the map is untouched.
            remIterator.hasNext() -> {
                val list = LinkedList<RemEpisode>()
                while (remIterator.hasNext()) {
                    list.add(remIterator.next())
                }
                remsMap[day] = list
            }
        }
    }

    private fun resetEventsValues(): Map<Int, List<Sleep>> {
        sleepEventsCache.clearCache()
        // Emptied only when the current map has keys, which avoids an emission when it is already
        // key-less.
        if (remEpisodesProcessor.value?.isNotEmpty() == true) {
            remEpisodesProcessor.onNext(prepareMap())
        }
        // Returns the map now published: a fresh empty-day map if any sleep was present, otherwise
        // the current one.
        val sleepMap = sleepsProcessor.value ?: emptyMap()
        when {
            !isSleepMapEmpty(sleepMap) -> {
                val emptySleepMap = prepareMap<Sleep>()
                sleepsProcessor.onNext(emptySleepMap)
                return emptySleepMap
            }
        }
        return sleepMap
    }

    private fun resetAnxietiesValues() {
        // The cache is cleared in every case, so the next anxieties list is processed even when
        // nothing was published here.
        if (anxietiesProcessor.value?.isNotEmpty() == true) {
            val emptyAnxietiesMap = prepareMap<AnxietyData>()
            anxietiesProcessor.onNext(emptyAnxietiesMap)
        }
        anxietiesCache.clearCache()
    }

    // prepares map from fromDaysBack - 1 down to toDaysBack (inclusive). key -> days back
    private inline fun <reified T> prepareMap(): MutableMap<Int, List<T>> =
        when {
            // Example: fromDaysBack 7 and toDaysBack 0 give keys 6, 5, …, 0 with empty lists, in
            // that insertion order. When cachedDaysCount is 0 the range is empty, and so is the
            // map; a disabled cache also gives an empty map.
            enabled -> (fromDaysBack - 1 downTo toDaysBack).map { it to emptyList<T>() }
                .toMap()
                .toMutableMap()

            else -> mutableMapOf()
        }
}
