/*
 * Builds a reactive stream of neuroactivity view data for a zoomable screen, covering days back 0
 * through 6. Each day flow combines that day's neuro summary with sleeps of that day and of
 * daysBack minus one, running on the IO dispatcher and logging errors. The seven day flows are
 * merged into a map keyed by days back, then combined with the sensor state and the latest neuro
 * data into NeuroViewData. Summaries become positive per-level minute durations passed to
 * toPercentedDurations, plus an optional peak tension range, or NoNeuroSummary when the container
 * is empty.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity

import com.syraren.healbegobe.ui.graph.compose.common.base.Event
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroSummaryData
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroSummaryInfo
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NoNeuroSummary
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.reactive.asFlow
import timber.log.Timber
import java.util.concurrent.TimeUnit
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbegobe.ui.common.formatter.toPercentedDurations
import com.syraren.healbesdk.business_api.healthdata.flow.neuroDataFlow

class NeuroViewModel : ZoomableViewModel<NeuroScreenState, Event>(NeuroScreenState()) {

    private val dispatcher = Dispatchers.IO

    /**
     * Combine waits until every source has emitted once; the map lets consumers look a day up by
     * its daysBack, for example key 3 for three days back.
     */
    val dataFlow: Flow<NeuroViewData> = (0..6)
        .map { getDayFlow(it) }
        .let { dataFlows ->
            combine(
                combine(*dataFlows.toTypedArray()) { data ->
                    data.asSequence().associateBy { it.daysBack }
                },
                observeSensorState.autoConnect().toFlowable(BackpressureStrategy.LATEST).asFlow(),
                SyrarenSdk.get().HEALTH_DATA.neuroDataFlow
                    .observeLastNeuroData(),
                ::NeuroViewData
            )
        }

    /**
     * Only levels with a positive minute count enter the map, so a day with 0 tension minutes has
     * no TENSION entry; an empty container yields NoNeuroSummary.
     */
    private fun toNeuroSummaryInfo(container: Container<NeuroSummary>): NeuroSummaryInfo {
        return container.get()?.let { summary ->
            NeuroSummaryData(
                (buildMap {
                    summary.getCalmnessGsrDuration(TimeUnit.MINUTES).takeIf { it > 0 }
                        ?.let { put(GsrActivityLevel.CALMNESS, it) }
                    summary.getEfficacyGsrDuration(TimeUnit.MINUTES).takeIf { it > 0 }
                        ?.let { put(GsrActivityLevel.EFFICACY, it) }
                    summary.getTensionGsrDuration(TimeUnit.MINUTES).takeIf { it > 0 }
                        ?.let { put(GsrActivityLevel.TENSION, it) }
                    summary.getOverloadGsrDuration(TimeUnit.MINUTES).takeIf { it > 0 }
                        ?.let { put(GsrActivityLevel.OVERLOAD, it) }
                }).toPercentedDurations(),
                if (summary.hasMaxTensionPeriod()) {
                    // LongRange includes both timestamps; the range exists only when
                    // hasMaxTensionPeriod holds, otherwise the field is null.
                    LongRange(summary.maxGsrTimestampStart, summary.maxGsrTimestampEnd)
                } else {
                    null
                }
            )
        } ?: NoNeuroSummary
    }

    /**
     * For example, 0 tension and 5 overload minutes with start 1000 and end 2000 gives true; a
     * zero or negative timestamp gives false whatever the durations.
     */
    private fun NeuroSummary.hasMaxTensionPeriod(): Boolean {
        return getTensionGsrDuration(TimeUnit.MINUTES) + getOverloadGsrDuration(TimeUnit.MINUTES) > 0 &&
            maxGsrTimestampStart > 0 && maxGsrTimestampEnd > 0
    }

    /**
     * Emits once all three sources have emitted and again on any change; the following day's
     * sleeps come from daysBack.dec(), so daysBack 0 requests -1.
     */
    private fun getDayFlow(daysBack: Int): Flow<NeuroDayViewData> {
        return combine(
            SyrarenSdk.get().HEALTH_DATA.neuroDataFlow
                .observeNeuroSummary(daysBack),
            SyrarenSdk.get().HEALTH_DATA.sleepData
                .observeSleeps(daysBack).asFlow(),
            SyrarenSdk.get().HEALTH_DATA.sleepData
                .observeSleeps(daysBack.dec()).asFlow()
        ) { neuroSummary, currentSleeps, nextDaySleeps ->
            NeuroDayViewData(
                daysBack,
                toNeuroSummaryInfo(neuroSummary),
                neuroSummary.get()?.neuroData ?: emptyList(),
                buildList<Sleep> {
                    addAll(currentSleeps)
                    // Adds the next day's first sleep that starts before this day ends
                    val dayEndTimestamp = dayEnd(daysBack).timestamp
                    // Only the first matching sleep in list order is appended, so at most one
                    // extra sleep is added.
                    nextDaySleeps.firstOrNull {
                        it.start <= dayEndTimestamp
                    }?.let { add(it) }
                }
            )
        }
            .flowOn(dispatcher)
            .catch { Timber.e(it) }
    }
}
