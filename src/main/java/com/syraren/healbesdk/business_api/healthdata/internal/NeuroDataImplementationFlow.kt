/*
 * Turns stored short summaries and sleep data into coroutine Flows of neuro-activity data.
 * observeNeuroData combines one day's summaries with that day's sleeps and the sleeps of the
 * following day, then keeps only summaries outside every sleep. observeNeuroSummary reduces that
 * list to a summary in a Container. observeLastNeuroData works on the latest stored summaries, and
 * observeLastTimestamp maps the result to its end time. Each flow runs its upstream work on the
 * injected dispatcher.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryEx4Converter
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.flow.NeuroDataFlow
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepData
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Flowable
import io.reactivex.functions.Function3

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

class NeuroDataImplementationFlow(
    private val sleepData: SleepData,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : NeuroDataFlow {
    /**
     * Duplicates are dropped on the whole NeuroData before this map, so two different values with
     * the same timestampEnd still emit the same timestamp twice.
     */
    override fun observeLastTimestamp(): Flow<Long> {
        return observeLastNeuroData()
            .map { it.timestampEnd }
            .flowOn(dispatcher)
    }

    override fun observeNeuroData(daysFromToday: Int): Flow<List<NeuroData>> {
        // combineLatest emits only once all three sources have produced a value, and then rebuilds
        // the full list on any change. daysFromToday - 1 is one day nearer today, so for
        // daysFromToday 0 the third source is asked for day -1.
        return Flowable.combineLatest(
            DataStorage.db.shortSummaryDao().observeDaysBack(daysFromToday),
            sleepData.observeSleeps(daysFromToday),
            sleepData.observeSleeps(daysFromToday - 1),
            Function3 { ss: List<ShortSummary>, currentSleeps: List<Sleep>, nextDaySleeps: List<Sleep> ->
                buildNeuroData(daysFromToday, ss, currentSleeps, nextDaySleeps)
            }
        )
            .asFlow()
            .distinctUntilChanged()
            .flowOn(dispatcher)

    }

    override fun observeNeuroSummary(daysFromToday: Int): Flow<Container<NeuroSummary>> {
        // A null converter result becomes Container.empty(), so the flow still emits for each
        // list.
        return observeNeuroData(daysFromToday)
            .map { list ->
                (ShortSummaryEx4Converter.toNeuroSummary(list))
                    ?.let(Container.Companion::wrap)
                    ?: Container.empty()
            }
            .flowOn(dispatcher)
    }

    override fun observeLastNeuroData(): Flow<NeuroData> {
        // When the converted list is empty, NeuroData.EMPTY is used, and it still goes through
        // toCurrentNeuroData.
        return DataStorage.db.shortSummaryDao().getLast()
            .map { list -> ShortSummaryEx4Converter.toNeuroData(list) }
            .map { list -> list.lastOrNull() ?: NeuroData.EMPTY }
            .map { neuroData -> HealthDataCompose.toCurrentNeuroData(neuroData) }
            .toFlowable()
            .asFlow()
            .distinctUntilChanged()
            .flowOn(dispatcher)
    }

    companion object {

        /**
         * Builds neurodata from the short summaries that lie outside of all sleep intervals
         *
         * [ss] - short summaries of the requested day
         * [currentSleeps] - sleeps data for current day
         * [nextDaySleeps] - sleeps data for next day; only the first one starting before the day end is taken
         */
        private fun buildNeuroData(
            daysFromToday: Int,
            ss: List<ShortSummary>,
            currentSleeps: List<Sleep>,
            nextDaySleeps: List<Sleep>
        ): List<NeuroData> {
            // Copied so a next-day sleep can be appended without touching the list from the
            // source.
            val sleeps = currentSleeps.toMutableList()

            val dayTimestamp = dayEnd(daysFromToday).timestamp
            // Only the first next-day sleep that starts by the end of the requested day is added.
            // A sleep starting at 23:30 on that day counts; one starting after midnight does not.
            nextDaySleeps.firstOrNull { it.start <= dayTimestamp }?.let(sleeps::add)

            // LongRange includes both ends, so a summary stamped exactly at a sleep's start or end
            // counts as inside it.
            val sleepsIntervals = sleeps.map { LongRange(it.start, it.end) }

            // A summary is dropped if either its start or its record timestamp is inside a sleep.
            // One whose two stamps both fall outside is kept even if it spans a sleep. With no
            // sleeps, every summary is kept.
            return ShortSummaryEx4Converter.toNeuroData(ss.filter { shortSummary ->
                sleepsIntervals.none { shortSummary.timestampStart in it } &&
                        sleepsIntervals.none { shortSummary.recordTimestamp in it }
            })
        }
    }
}
