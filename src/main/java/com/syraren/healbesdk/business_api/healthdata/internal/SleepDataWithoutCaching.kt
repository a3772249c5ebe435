/*
 * Turns raw sleep events from the database into live per-day lists of sleeps, REM episodes and
 * anxiety records, recomputing on every emission without keeping any cache. Each method queries
 * the sleep event DAO with bounds taken from the neighbouring days. It then builds sleeps with
 * toSleepEpisodes and toSleeps using the caller's sleepGap, and keeps sleeps by the requested
 * day's own bounds. REM and anxiety records are matched against those sleeps' episodes in one
 * forward pass. Every stream ends with distinctUntilChanged, so an unchanged result is not emitted
 * again.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.toRemEpisodes
import com.syraren.healbesdk.business_api.converters.tools.toSleepEpisodes
import com.syraren.healbesdk.business_api.converters.tools.toSleeps
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

import java.util.LinkedList

internal object SleepDataWithoutCaching {

    internal fun observeRems(day: Int, sleepGap: Long): Flowable<List<RemEpisode>> {

        return DataStorage.db.sleepEventDao().observeBetween(
            dayStart(day + 1).timestamp,
            dayEnd(day - 1).timestamp
        )
            .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .map {
                if (it.isEmpty()) {
                    return@map emptyList<RemEpisode>()
                }

                val dayStart = dayStart(day).timestamp
                val dayEnd = dayEnd(day).timestamp

                // Sleeps with no episodes are dropped here because the walk below calls next() on
                // each sleep's episode iterator without checking hasNext first.
                val sleeps = it.toSleepEpisodes().toSleeps(sleepGap).filter {
                    it.episodes.isNotEmpty() && it.end in dayStart..dayEnd
                }

                if (sleeps.isNotEmpty()) {
                    val remEpisodes = it.toRemEpisodes()
                    val sleepsIterator = sleeps.iterator()
                    // This var shadows the lambda's it, so later uses of it in this block mean the
                    // episode iterator, not the event list.
                    var it = sleepsIterator.next().episodes.iterator()
                    var episode = it.next()
                    val nonStrictRemEpisodes = LinkedList<RemEpisode>()
                    // walk episodes in order, keeping rems that end inside the current (or next) sleep episode
                    for (rem in remEpisodes) {
                        // A rem starting before the current episode is skipped. One that ends
                        // outside the episode moves the walk on by exactly one episode, or to the
                        // next sleep's first episode, and is tested once more. So with episodes
                        // [100,200] and [300,400], a rem [250,350] fails the first, moves to the
                        // second and is kept despite starting before it. The pass assumes both
                        // lists are in ascending time order.
                        if (rem.start < episode.start) continue
                        if (rem.end in episode.start..episode.end) {
                            nonStrictRemEpisodes.add(rem)
                            continue
                        } else if (it.hasNext()) {
                            episode = it.next()
                        } else if (sleepsIterator.hasNext()) {
                            it = sleepsIterator.next().episodes.iterator()
                            episode = it.next()
                        } else break

                        if (rem.end in episode.start..episode.end) {
                            nonStrictRemEpisodes.add(rem)
                        }
                    }

                    return@map nonStrictRemEpisodes
                } else {
                    return@map emptyList<RemEpisode>()
                }
            }
            .distinctUntilChanged()

    }

    internal fun observeSleeps(day: Int, sleepGap: Long): Flowable<List<Sleep>> {

        return DataStorage.db.sleepEventDao().observeBetween(
            dayStart(day + 1).timestamp,
            dayEnd(day - 1).timestamp
        )
            .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
            .map {

                val dayStart = dayStart(day).timestamp
                val dayEnd = dayEnd(day).timestamp

                // Sleeps ending before the day starts are dropped from the front, and take keeps
                // everything up to the last sleep ending by dayEnd. With ends at the previous
                // evening, 07:00, 14:00 and next-day 03:00, the first is dropped, indexOfLast
                // returns 1 and two sleeps are kept. If none ends by dayEnd, indexOfLast gives -1
                // and take(0) is empty. Sleeps with no episodes are not removed here.
                val sleeps = it.toSleepEpisodes().toSleeps(sleepGap).dropWhile {
                    it.end < dayStart
                }

                return@map if (sleeps.isNotEmpty()) {
                    sleeps.take(sleeps.indexOfLast {
                        it.end <= dayEnd
                    } + 1)
                } else {
                    emptyList<Sleep>()
                }
            }
            .distinctUntilChanged()

    }

    internal fun observeAnxieties(day: Int, sleepGap: Long): Flowable<List<AnxietyData>> {
        // combineLatest emits only after both the sleep event and anxiety queries have produced a
        // value, then recomputes whenever either changes.
        return Flowable.combineLatest(
            DataStorage.db.sleepEventDao().observeBetween(
                dayStart(day + 1).timestamp,
                dayEnd(day - 1).timestamp
            ).subscribeOn(SdkConfiguration.DEFAULT.dataScheduler),
            DataStorage.db.anxietyDao().anxietyData(
                dayStart(day + 1).timestamp,
                dayEnd(day - 1).timestamp
            ).subscribeOn(SdkConfiguration.DEFAULT.dataScheduler),
            BiFunction<List<SleepEventRaw>, List<AnxietyData>, List<AnxietyData>> { sleepEvents, anxietyData ->
                if (anxietyData.isEmpty()) return@BiFunction anxietyData
                // An empty anxiety list passes through unchanged; without sleep events there are
                // no sleeps to match against.
                if (sleepEvents.isEmpty()) return@BiFunction emptyList<AnxietyData>()

                val dayStart = dayStart(day).timestamp
                val dayEnd = dayEnd(day).timestamp

                val sleeps: List<Sleep> = sleepEvents.toSleepEpisodes().toSleeps(sleepGap).filter {
                    it.end in dayStart..dayEnd && it.episodes.isNotEmpty()
                }

                if (sleeps.isNotEmpty()) {
                    val sleepsIterator = sleeps.iterator()
                    var it = sleepsIterator.next().episodes.iterator()
                    var episode = it.next()
                    val nonStrictAnxietyData = LinkedList<AnxietyData>()
                    // walk episodes in order, keeping anxieties that end inside the current (or next) sleep episode
                    for (anxiety in anxietyData) {
                        // Same single-step walk as for REM episodes, matching on timestampStart
                        // and timestampEnd.
                        if (anxiety.timestampStart < episode.start) continue
                        if (anxiety.timestampEnd in episode.start..episode.end) {
                            nonStrictAnxietyData.add(anxiety)
                            continue
                        } else if (it.hasNext()) {
                            episode = it.next()
                        } else if (sleepsIterator.hasNext()) {
                            it = sleepsIterator.next().episodes.iterator()
                            episode = it.next()
                        } else break

                        if (anxiety.timestampEnd in episode.start..episode.end) {
                            nonStrictAnxietyData.add(anxiety)
                        }
                    }

                    return@BiFunction nonStrictAnxietyData
                }

                return@BiFunction emptyList<AnxietyData>()
            }).distinctUntilChanged()
    }
}
