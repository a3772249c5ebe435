/*
 * Builds a seven-day sleep view model from SDK health-data streams and pushes it to the view,
 * rebuilding it at each day change. createDataFlowable merges one stream per day (daysBack 0 to 6)
 * with recommendations, the last data timestamp, alarm events, error days and the enabled-alarm
 * count into a replayed SleepViewData. subscribeOnData connects that stream while a view is
 * attached and schedules the midnight rebuild. Each DayRawData then classifies its day's data
 * state and prepares graph data. While the days are converted, one shared alarm iterator is read
 * forward, so days must be handled oldest first.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOk
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButSleepRegisteredInTomorrow
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDataOkButWearingNotEnough
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepGraphData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoData
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoDataAndHasNoWearing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepNoDataButHasWearing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepSomeDataMissing
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
import com.syraren.healbegobe.presentation.views.graph.SleepView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEventType
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.flowables.ConnectableFlowable

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import kotlin.math.min

import moxy.InjectViewState

import timber.log.Timber

@InjectViewState
class SleepPresenter : BasePresenter<SleepView>() {

    /**
     * Replays its latest SleepViewData, so a view that attaches again gets it at once. refCount
     * connects it on the first subscriber.
     */
    private lateinit var dataFlowable: ConnectableFlowable<SleepViewData>
    /**
     * Set before a rebuild so that only the first update after it is flagged as a refresh. It is
     * reset after that update is delivered.
     */
    private var refresh: Boolean = false
    /**
     * Start of today at build time. attachView compares it to detect that the daysBack indexes are
     * stale.
     */
    private var dataDayStart: Long = 0L

    override fun attachView(view: SleepView) {
        super.attachView(view)
        // Reused across attach cycles. It is rebuilt by the day-change timer, or here when the day
        // has changed since it was built, because the daysBack indexes have shifted by then.
        if (!::dataFlowable.isInitialized) {
            createDataFlowable()
        } else if (dataDayStart != dayStart(0).timestamp) {
            // Set before rebuilding so that the next update tells the view the whole data set was
            // replaced.
            refresh = true
            createDataFlowable()
        }
        subscribeOnData()
    }

    private fun subscribeOnData() {
        onDetachDisposables(
                dataFlowable.refCount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The refresh flag is read here on the main thread and cleared right
                            // after, so later emissions of the same flowable go out with false.
                            viewState.update(it, refresh)
                            refresh = false
                        }, { Timber.e(it) })
                ,
                // rebuild the data at the start of the next day
                Single.just(0)
                        .delay(dayStart(-1).timestamp - currentTimestamp + 1, TimeUnit.SECONDS, scheduler)
                        .subscribe({
                            clearOnDetachDisposables()
                            refresh = true
                            createDataFlowable()
                            subscribeOnData()
                        }, { Timber.e(it) })
        )
    }

    private fun createDataFlowable() {
        // Recorded first so attachView can tell later whether this build belongs to the current
        // day.
        dataDayStart = dayStart(0).timestamp
        val flowables = (0..6).map { getDayFlowable(it) }
        // combineLatest emits only after all seven day streams have emitted once. Sorting by
        // daysBack descending puts the oldest day first, e.g. [6, 5, …, 0].
        val sortedFlowable = Flowable.combineLatest(flowables) { it: Array<Any> ->
            it.map { it as DayRawData }.sortedByDescending { it.daysBack }
        }
        dataFlowable = Flowable.combineLatest(
                sortedFlowable,
                SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleepRecommendations().observeOn(scheduler),
                SyrarenSdk.get().HEALTH_DATA.sleepData.observeLastTimestamp().observeOn(scheduler),
                observeAlarmEvents(), observeDaysWithErrors(), observeEnabledAlarmsCount()) { days, sleepRecommendations, lastTimestamp: Long, alarms: List<Long>, daysBackWithErrors: Set<Int>, alarmsCount: Int ->

            val map = mutableMapOf<Int, SleepDayViewData>()
            // Sleeps are flattened oldest day first, so lastSleep is the last sleep of the newest
            // day that has any.
            val allSleeps = days.mapNotNull { it.summaryContainer.get()?.sleeps }.flatten()
            val lastSleep = allSleeps.lastOrNull()
            val alarmsIter = alarms.listIterator()
            // Positions the shared iterator at the first alarm that can belong to a shown day.
            // Each following toSleepDayViewData call then takes its own alarms in turn.
            alarmsIter.skipAlarmsBeforeFirstDayStart(allSleeps.firstOrNull())
            days.forEachIndexed { index, dayRawData ->
                map[dayRawData.daysBack] = dayRawData.toSleepDayViewData(lastTimestamp, alarmsIter, daysBackWithErrors, days.getOrNull(index + 1)?.summaryContainer?.get()?.sleeps?.firstOrNull(), lastSleep)
            }
            SleepViewData(map, sleepRecommendations, alarmsCount)
        }.replay(1)
    }

    private fun getDayFlowable(daysBack: Int): Flowable<DayRawData> {
        val summary = SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleepSummary(daysBack).observeOn(scheduler)
        val anxieties = SyrarenSdk.get().HEALTH_DATA.sleepData.observeAnxietyData(daysBack).observeOn(scheduler)
        val remEpisodes = SyrarenSdk.get().HEALTH_DATA.sleepData.observeRemEpisodes(daysBack).observeOn(scheduler)
        val secondsOfWearing = SyrarenSdk.get().HEALTH_DATA.secondsOfWearing(daysBack).observeOn(scheduler)
        return Flowable.combineLatest(summary, anxieties, remEpisodes, secondsOfWearing) { sleepSummary: Container<SleepSummary>, sleepAnxieties: List<AnxietyData>, sleepRemEpisodes: List<RemEpisode>, secondsOfWearing: Int ->
            DayRawData(daysBack, sleepSummary, sleepAnxieties, sleepRemEpisodes, secondsOfWearing)
        }
    }

    private fun observeAlarmEvents(): Flowable<List<Long>> {
        // Queries from the start of day 7 back, one day earlier than the oldest shown day. This
        // takes in alarms that fall within a first sleep which began the day before.
        val startTimestamp = dayStart(7).timestamp
        val endTimestamp = dayEnd(0).timestamp
        return SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleepEvents(startTimestamp, endTimestamp, SleepEventType.ALARM).observeOn(scheduler)
                .map { it.map { it.timestamp } }
    }

    private fun observeEnabledAlarmsCount(): Flowable<Int> {
        // Only the newest alarm list is kept under backpressure, and distinctUntilChanged stops
        // equal counts from triggering a recombine.
        return SyrarenSdk.get().ALARMS.observeAlarms().observeOn(scheduler).onBackpressureLatest()
                .map { it.count { it.enabled } }.distinctUntilChanged()
    }

    private fun observeDaysWithErrors(): Flowable<Set<Int>> {
        val startTimestamp = dayStart(7).timestamp
        val endTimestamp = dayEnd(0).timestamp
        return SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleepEvents(startTimestamp, endTimestamp, SleepEventType.SLEEP_START, SleepEventType.SLEEP_END).observeOn(scheduler)
                .map {
                    // two consecutive events of the same type mark a day with errors
                    val daysWithErrors = mutableSetOf<Int>()
                    if (it.size > 1) {
                        var prev = it.first()
                        it.asSequence().drop(1).forEach { event ->
                            if (prev.eventType == event.eventType) {
                                // The day is taken from the later of the two events. For START,
                                // START, END, the day of the second START is added.
                                daysWithErrors.add(daysFrom(event.timestamp))
                            }
                            prev = event
                        }
                    }
                    daysWithErrors
                }
    }

    private fun ListIterator<Long>.skipAlarmsBeforeFirstDayStart(firstSleep: Sleep?) {
        if (hasNext()) {
            val seventhDayStart = dayStart(6).timestamp
            // The cut-off is the earlier of the first sleep's start and the start of daysBack 6.
            // With no sleeps, it is the start of daysBack 6.
            val firstSleepStart = if (firstSleep == null || firstSleep.start >= seventhDayStart) seventhDayStart else firstSleep.start
            var alarm: Long
            do {
                alarm = next()
            } while (alarm < firstSleepStart && hasNext())
            // step back so the first relevant alarm is returned by the next call
            if (alarm >= firstSleepStart) previous()
        }
    }

    /**
     * Raw inputs for one day. summaryContainer stays public because createDataFlowable reads
     * sleeps from it.
     */
    private data class DayRawData(
            val daysBack: Int,
            val summaryContainer: Container<SleepSummary>,
            private val anxieties: List<AnxietyData>,
            private val remEpisodes: List<RemEpisode>,
            private val secondsOfWearing: Int
    ) {

        fun toSleepDayViewData(lastTimestamp: Long, alarmsIter: ListIterator<Long>, daysBackWithErrors: Set<Int>, nextDayFirstSleep: Sleep?, lastSleep: Sleep?): SleepDayViewData {
            val sleeps = summaryContainer.get()?.sleeps ?: emptyList()
            val checkedData = checkData(summaryContainer, sleeps, anxieties, secondsOfWearing, daysBack, lastTimestamp, nextDayFirstSleep, lastSleep)
            return SleepDayViewData(
                    daysBack,
                    summaryContainer.get()?.quality?.toByte() ?: 0,
                    summaryContainer.get()?.getSleepDuration(TimeUnit.MINUTES)?.toShort() ?: 0,
                    summaryContainer.get()?.sleeps ?: emptyList(),
                    prepareGraphData(alarmsIter, nextDayFirstSleep),
                    checkedData,
                    daysBackWithErrors.contains(daysBack) || checkedData.haveErrors
            )
        }

        private fun prepareGraphData(alarmsIter: ListIterator<Long>, nextDayFirstSleep: Sleep?): SleepGraphData {
            val relatedAlarms = prepareAlarmEvents(alarmsIter, nextDayFirstSleep)
            val sleeps = summaryContainer.get()?.sleeps ?: emptyList()
            val preparations = SleepDrawingPreparations
            val preparation = preparations.calculatePreparationData(daysBack, sleeps, relatedAlarms, anxieties, nextDayFirstSleep)
            return SleepGraphData(
                    preparation,
                    preparations.getGraphPoints(preparation, anxieties, sleeps),
                    preparations.getAwakeBoxes(preparation, sleeps),
                    preparations.getRemBoxes(preparation, remEpisodes),
                    preparations.getTextBoxes(preparation, sleeps, relatedAlarms),
                    preparations.getAlarms(preparation, relatedAlarms)
            )
        }

        private fun prepareAlarmEvents(alarmsIter: ListIterator<Long>, nextDayFirstSleep: Sleep?): LinkedList<Long> {
            val alarms = LinkedList<Long>()
            if (alarmsIter.hasNext()) {
                val dayEnd = dayEnd(daysBack).timestamp
                // The window ends at the next day's first sleep if it starts no later than this
                // day's end, compared in whole minutes. Otherwise it ends at dayEnd + 1. So a
                // night started at 23:30 moves later alarms to the next day.
                val endOfPanorama = nextDayFirstSleep?.start?.takeIf { TimeUnit.SECONDS.toMinutes(it) <= TimeUnit.SECONDS.toMinutes(dayEnd) } ?: (dayEnd + 1)
                var time: Long
                do {
                    time = alarmsIter.next()
                    if (time < endOfPanorama) alarms.add(time)
                } while (time < endOfPanorama && alarmsIter.hasNext())
                // leave alarms past this day for the following days
                if (time >= endOfPanorama && alarmsIter.hasPrevious()) alarmsIter.previous()
            }
            return alarms
        }

        private fun checkData(summaryContainer: Container<SleepSummary>, sleeps: List<Sleep>, anxieties: List<AnxietyData>, secondsOfWearing: Int, daysBack: Int, lastTimestamp: Long, nextDayFirstSleep: Sleep?, lastSleep: Sleep?): SleepNoData {
            val rangeStart = sleeps.firstOrNull()?.start ?: dayStart(daysBack).timestamp
            // Missing data is reported when the newest data timestamp precedes this day's range,
            // or when no recorded sleep ends on or after this day's start. The later branches rely
            // on lastSleep being non-null, which this check ensures.
            if (lastTimestamp < rangeStart || (lastSleep == null || lastSleep.end < dayStart(daysBack).timestamp)) {
                return SleepSomeDataMissing()
            }
            // With no summary, sleeps or anxieties, the result depends only on whether wearing
            // time was recorded.
            return if (summaryContainer.isEmpty && sleeps.isEmpty() && anxieties.isEmpty()) {
                if (secondsOfWearing > 0) SleepNoDataButHasWearing(secondsOfWearing.toHoursOfWearing()) else SleepNoDataAndHasNoWearing
            } else if (summaryContainer.isEmpty) {
                SleepSomeDataMissing()
            } else if (summaryContainer.get()?.quality ?: 0 == 0) {
                if (sleeps.isEmpty()) {
                    getSleepDataOkState(daysBack, secondsOfWearing, sleeps, nextDayFirstSleep, false)
                } else if (anxieties.isEmpty()) {
                    // Sleeps exist but there is no quality and no anxiety data, so the day is
                    // incomplete.
                    SleepSomeDataMissing(true)
                } else {
                    getSleepDataOkState(daysBack, secondsOfWearing, sleeps, nextDayFirstSleep, true)
                }
            } else {
                // Empty sleep is allowed when a later sleep ended after this day. It is also
                // allowed when anxieties are missing although data arrived past the next night's
                // start, or past the day end.
                getSleepDataOkState(daysBack, secondsOfWearing, sleeps, nextDayFirstSleep, sleeps.isEmpty() && lastSleep.end > dayEnd(daysBack).timestamp || anxieties.isEmpty() && lastTimestamp > (nextDayFirstSleep?.start ?: dayEnd(daysBack).timestamp))
            }
        }

        /**
         * Insufficient wearing takes priority over the other two OK states.
         */
        private fun getSleepDataOkState(daysBack: Int, secondsOfWearing: Int, sleeps: List<Sleep>, nextDayFirstSleep: Sleep?, allowEmptySleep: Boolean) = when {
            isWearingNotEnough(daysBack, secondsOfWearing, nextDayFirstSleep) -> SleepDataOkButWearingNotEnough(secondsOfWearing.toHoursOfWearing(), allowEmptySleep)
            isAllRight(sleeps, allowEmptySleep, nextDayFirstSleep, daysBack) -> SleepDataOk(allowEmptySleep)
            else -> SleepDataOkButSleepRegisteredInTomorrow(allowEmptySleep)
        }

        private fun isAllRight(sleeps: List<Sleep>, allowEmptySleep: Boolean, nextDayFirstSleep: Sleep?, daysBack: Int): Boolean {
            // This is false only when the day has no sleep, empty sleep is not allowed, and the
            // next day's first sleep starts by this day's end. In that case the night was recorded
            // under the following day.
            return sleeps.isNotEmpty() || allowEmptySleep || nextDayFirstSleep == null || nextDayFirstSleep.start > dayEnd(daysBack).timestamp
        }

        private fun isWearingNotEnough(daysBack: Int, secondsOfWearing: Int, nextDayFirstSleep: Sleep?): Boolean {
            val dayStart = dayStart(daysBack).timestamp
            // For today, the period is measured up to now. For a past day, it ends at the earlier
            // of the next day's first sleep start and the day end.
            val hoursSinceDayStart = ((if (daysBack == 0) currentTimestamp else (nextDayFirstSleep?.start?.let { nextDayStart -> min(nextDayStart, dayEnd(daysBack).timestamp) } ?: dayEnd(daysBack).timestamp))
                    - dayStart) / 3600f
            val hoursWorn = secondsOfWearing / 3600f
            // Example: a past day of about 24 h with 18 h worn leaves a 6 h gap, which exceeds 4,
            // so this is true. With 21 h worn the result is false, and zero wear is always false.
            return hoursWorn > 0 && hoursSinceDayStart > hoursWorn && hoursSinceDayStart - hoursWorn > 4
        }

        /**
         * Rounds up to whole hours, e.g. 3601 seconds becomes 2.
         */
        private fun Int.toHoursOfWearing() = kotlin.math.ceil(this / 3600.0).toInt().toByte()
    }

    companion object {
    }
}
