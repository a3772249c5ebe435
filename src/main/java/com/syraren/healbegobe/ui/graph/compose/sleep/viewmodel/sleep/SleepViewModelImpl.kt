/*
 * Builds the seven-day sleep screen state. For each of the last seven days it combines the SDK's
 * sleep summary, anxiety data, REM episodes and wearing seconds with recommendations, the last
 * sleep-data timestamp, alarm events, days with sleep start/end errors and the enabled-alarm
 * count. createDataFlowable wires these into one combineLatest that is replayed to one item.
 * subscribeOnData connects it through refCount, pushes each SleepViewData into state on the main
 * thread, and schedules a full rebuild just after the next day starts. One alarm ListIterator is
 * shared across the days, oldest first, so each day takes its alarms in turn.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep

import com.syraren.healbegobe.presentation.presenters.graph.SleepDrawingPreparations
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
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.AnxietyData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.RemEpisode
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepEventType
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.flowables.ConnectableFlowable
import io.reactivex.functions.Function4
import timber.log.Timber
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.min
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.timestamp

class SleepViewModelImpl : SleepViewModel(SleepState()) {

    companion object {
        private const val COUNT_OF_DAYS_IN_PERIOD = 7
        /**
         * With 7 days in the period, days 0 (today) to 6 are shown.
         */
        private const val MAX_DAYS_IN_PAST = COUNT_OF_DAYS_IN_PERIOD - 1
    }

    /**
     * Raw inputs for one day, keyed by daysBack, where 0 is today.
     */
    private data class DayRawData(
            val daysBack: Int,
            val summaryContainer: Container<SleepSummary>,
            private val anxieties: List<AnxietyData>,
            private val remEpisodes: List<RemEpisode>,
            private val secondsOfWearing: Int
    ) {
        /**
         * Advances the shared alarmsIter, so days must be converted oldest first. The day is
         * flagged with errors when its index is in daysBackWithErrors or when checkData's status
         * reports errors.
         */
        fun toSleepDayViewData(lastTimestamp: Long, alarmsIter: ListIterator<Long>,
                               daysBackWithErrors: Set<Int>, nextDayFirstSleep: Sleep?,
                               lastSleep: Sleep?
        ): SleepDayViewData {
            val sleeps = summaryContainer.get()?.sleeps ?: listOf()
            // Status is computed from the same sleep list the graph uses, which is empty when the
            // container holds no summary.
            val sleepNoData = checkData(summaryContainer, sleeps, anxieties, secondsOfWearing, daysBack, lastTimestamp, nextDayFirstSleep, lastSleep)
            return SleepDayViewData(
                    daysBack = daysBack,
                    sleepQuality = summaryContainer.get()?.quality?.toByte() ?: 0,
                    sleepDuration = summaryContainer.get()?.getSleepDuration(TimeUnit.MINUTES)?.toShort() ?: 0,
                    sleeps = summaryContainer.get()?.sleeps ?: listOf(),
                    graphData = prepareGraphData(alarmsIter, nextDayFirstSleep),
                    noData = sleepNoData,
                    haveErrors = daysBackWithErrors.contains(daysBack) || sleepNoData.haveErrors
            )
        }

        /**
         * Alarms are gathered before anything else because both text boxes and alarm markers are
         * derived from them; preparationData is then shared by every geometry call.
         */
        private fun prepareGraphData(
                iterator: ListIterator<Long>,
                lastSleep: Sleep?
        ): SleepGraphData {
            val alarmEvents = prepareAlarmEvents(iterator, lastSleep)
            val sleeps = summaryContainer.get()?.sleeps ?: listOf()
            val preparationData = SleepDrawingPreparations.calculatePreparationData(
                    daysBack,
                    sleeps,
                    alarmEvents,
                    anxieties,
                    lastSleep)
            return SleepGraphData(
                    preparationData = preparationData,
                    coords = SleepDrawingPreparations.getGraphPoints(preparationData, anxieties, sleeps),
                    awakeBoxes = SleepDrawingPreparations.getAwakeBoxes(preparationData, sleeps),
                    remBoxes = SleepDrawingPreparations.getRemBoxes(preparationData, remEpisodes),
                    textBoxes = SleepDrawingPreparations.getTextBoxes(preparationData, sleeps, alarmEvents),
                    alarmEvents = SleepDrawingPreparations.getAlarms(preparationData, alarmEvents)
            )
        }

        /**
         * Takes consecutive alarms from the shared iterator that lie before a cutoff. The cutoff
         * is the passed sleep's start when that start is not after the day end, otherwise one
         * second past the day end. Example: dayEnd 1000, sleep start 900, alarms 500 and 950: the
         * day gets 500, and the iterator is stepped back so the next day reads 950 first.
         */
        private fun prepareAlarmEvents(
                iterator: ListIterator<Long>,
                lastSleep: Sleep?
        ): LinkedList<Long> {
            val linkedList = LinkedList<Long>()
            if (iterator.hasNext()) {
                val dayEnd = dayEnd(daysBack).timestamp
                val seconds = TimeUnit.SECONDS
                // Compared at whole-minute resolution, so a sleep starting within the day-end
                // minute still sets the cutoff.
                val olderTimestamp: Long = if (lastSleep != null &&
                        seconds.toMinutes(lastSleep.start) <= seconds.toMinutes(dayEnd)) {
                    lastSleep.start
                } else {
                    // Adding one second keeps an alarm stamped exactly at day end inside this day.
                    dayEnd + 1
                }
                while (true) {
                    val nextAlarm = iterator.next()
                    if (nextAlarm < olderTimestamp) {
                        linkedList.add(nextAlarm)
                    }
                    if (nextAlarm < olderTimestamp) {
                        if (iterator.hasNext()) continue
                    }
                    // Puts back the alarm that crossed the cutoff so the following day can claim
                    // it; an alarm that was added is never put back.
                    if (nextAlarm >= olderTimestamp && iterator.hasPrevious()) {
                        iterator.previous()
                    }
                    break
                }
                return linkedList
            }
            return linkedList
        }

        /**
         * Classifies the day's data state; lastSleep is the newest sleep across all seven days and
         * lastTimestamp is how far synced data reaches.
         */
        fun checkData(
                dayDataContainer: Container<SleepSummary>,
                sleepList: List<Sleep>,
                anxieties: List<AnxietyData>,
                secondsOfWearing: Int,
                daysBack: Int,
                lastTimestamp: Long,
                nextDayFirstSleep: Sleep?,
                lastSleep: Sleep?
        ): SleepNoData {
            val firstSleepStart = sleepList.firstOrNull()?.start
                    ?: dayStart(daysBack).timestamp

            // Data counts as incomplete when sync has not reached the first sleep (or the day
            // start when there are no sleeps), when no sleep exists anywhere, or when the newest
            // sleep ended before this day began. Past this check, lastSleep is non-null.
            if (lastTimestamp < firstSleepStart || lastSleep == null || lastSleep.end < dayStart(daysBack).timestamp) {
                return SleepSomeDataMissing()
            }

            // With no summary, sleeps or anxiety data, only the wearing time decides between the
            // two no-data states.
            return if (dayDataContainer.isEmpty && sleepList.isEmpty() && anxieties.isEmpty()) {
                if (secondsOfWearing > 0) {
                    SleepNoDataButHasWearing(toHoursOfWearing(secondsOfWearing))
                } else {
                    SleepNoDataAndHasNoWearing
                }
            } else if (dayDataContainer.isEmpty) {
                SleepSomeDataMissing()
            } else {
                // A nonzero quality is flagged with errors if the day has no sleeps while the
                // newest sleep ends after this day, or if anxiety data is absent although sync has
                // passed the next day's first sleep start (or this day's end).
                if ((dayDataContainer.get()?.quality ?: 0) != 0) {
                    getSleepDataOkState(
                            daysBack,
                            secondsOfWearing,
                            sleepList,
                            nextDayFirstSleep,
                            haveErrors = sleepList.isEmpty() &&
                                    lastSleep.end > dayEnd(daysBack).timestamp
                                    || anxieties.isEmpty() &&
                                    lastTimestamp > (nextDayFirstSleep?.start
                                    ?: dayEnd(daysBack).timestamp)
                    )
                } else if (sleepList.isEmpty()) {
                    getSleepDataOkState(
                            daysBack,
                            secondsOfWearing,
                            sleepList,
                            nextDayFirstSleep,
                            haveErrors = false
                    )
                } else if (anxieties.isEmpty()) {
                    SleepSomeDataMissing(widgetOutdated = true)
                } else {
                    // Zero quality despite sleeps and anxiety data is shown as OK but flagged with
                    // errors.
                    getSleepDataOkState(
                            daysBack,
                            secondsOfWearing,
                            sleepList,
                            nextDayFirstSleep,
                            haveErrors = true
                    )
                }
            }
        }

        /**
         * A wearing shortfall takes precedence over every other OK variant and keeps the
         * haveErrors flag.
         */
        private fun getSleepDataOkState(
                daysBack: Int,
                secondsOfWearing: Int,
                sleepList: List<Sleep>,
                lastDaySleep: Sleep?,
                haveErrors: Boolean
        ): SleepNoData {
            return if (isWearingNotEnough(daysBack, secondsOfWearing, lastDaySleep)) {
                SleepDataOkButWearingNotEnough(toHoursOfWearing(secondsOfWearing), haveErrors)
            } else if (isAllRight(
                            sleepList,
                            haveErrors,
                            lastDaySleep,
                            daysBack
                    )
            ) SleepDataOk(haveErrors)
            else SleepDataOkButSleepRegisteredInTomorrow(haveErrors)
        }

        /**
         * This is false only when the day has no sleeps, no errors, and the next day's first sleep
         * starts no later than this day's end; that case becomes
         * SleepDataOkButSleepRegisteredInTomorrow.
         */
        private fun isAllRight(
                sleepList: List<Sleep>,
                haveErrors: Boolean,
                lastDaySleep: Sleep?,
                daysBack: Int
        ) =
                sleepList.isNotEmpty()
                        || haveErrors
                        || lastDaySleep == null
                        || lastDaySleep.start > dayEnd(daysBack).timestamp

        /**
         * Measures the window from day start to now for today, otherwise to the earlier of the
         * next day's first sleep start and the day end. Wearing is short when some wearing was
         * recorded and more than 4 hours of the window are uncovered. Example: a 24 h window with
         * 18 h worn leaves 6 h, so this returns true; 21 h worn returns false; 0 seconds always
         * returns false.
         */
        private fun isWearingNotEnough(
                daysBack: Int,
                secondsOfWearing: Int,
                lastDaySleep: Sleep?
        ): Boolean {
            val dayStart = dayStart(daysBack).timestamp
            val dayEnd = when {
                daysBack == 0 -> currentTimestamp
                lastDaySleep != null -> min(
                        lastDaySleep.start,
                        dayEnd(daysBack).timestamp
                )
                else -> dayEnd(daysBack).timestamp
            }
            val diff = (dayEnd - dayStart) / 3600f
            val hours = secondsOfWearing / 3600f
            return hours > 0 && diff > hours && diff - hours > 4.0F
        }

        /**
         * Rounds up to whole hours, so 3601 seconds gives 2.
         */
        private fun toHoursOfWearing(seconds: Int): Byte = Math.ceil(seconds.toDouble() / 3600)
                .toInt()
                .toByte()
    }

    /**
     * Replayed connectable stream, connected by refCount in subscribeOnData and replaced at each
     * day rollover.
     */
    private lateinit var dataFlowable: ConnectableFlowable<SleepViewData>
    /**
     * Set just before a rollover rebuild so that the next state update carries refresh = true.
     */
    private var refresh: Boolean = false
    /**
     * Kept so the rollover handler can dispose the current data subscription before resubscribing.
     */
    private var dataDisposable: Disposable? = null

    /**
     * Builds the streams before subscribing, because subscribeOnData reads dataFlowable.
     */
    init {
        if (!::dataFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    override fun onBackClicked() = sendEvent(SleepScreenEvent.GoBack)
    override fun onHelpClicked() = sendEvent(SleepScreenEvent.GoToHelp)
    override fun onRecommendationsClicked() = sendEvent(SleepScreenEvent.GoToRecommendations)
    override fun onAlarmsClicked() = sendEvent(SleepScreenEvent.GoToAlarms)

    /**
     * Registers two disposables: the data subscription and a one-shot timer for the day change.
     * The timer fires one second after dayStart(-1), which is the start of the following day.
     */
    private fun subscribeOnData() {
        onDestroyDispose(
                dataFlowable
                        .refCount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { data ->
                                    updateState { it.copy(viewData = data, refresh = refresh) }
                                    // Cleared after the copy, so only the first emission after a
                                    // rebuild is marked as a refresh.
                                    refresh = false
                                },
                                { t -> Timber.e(t) }
                        )
                        .also { dataDisposable = it },

                // To reset sleep data on next day
                Single
                        .just(0)
                        .delay(
                                1 + dayStart(-1).timestamp - currentTimestamp,
                                TimeUnit.SECONDS,
                                scheduler
                        )
                        .subscribe(
                                {
                                    // The old subscription is torn down before dataFlowable is
                                    // replaced. Resubscribing also schedules the next rollover, so
                                    // the screen keeps resetting every day.
                                    clearOnDetachDisposables()
                                    dataDisposable?.dispose()
                                    refresh = true
                                    createDataFlowable()
                                    subscribeOnData()
                                },
                                { t -> Timber.e(t) }
                        )
        )
    }

    private fun createDataFlowable() {
        // One combined stream per day, for daysBack 0 through 6.
        val dayFlowables = (0..MAX_DAYS_IN_PAST).map { getDayFlowable(it) }
        // Emits only after every day has emitted once. Sorting by descending daysBack puts the
        // oldest day first, which the shared alarm iterator and the next-day lookup depend on.
        val dayDataFlowable: Flowable<List<DayRawData>> = Flowable
                .combineLatest(
                        dayFlowables,
                        { dataArray ->
                            dataArray.map { it as DayRawData }.sortedByDescending { it.daysBack }
                        })

        val sleepRecommendationFlowable = SyrarenSdk.get().HEALTH_DATA.sleepData
                .observeSleepRecommendations()
                .observeOn(scheduler)

        // Supplies the lastTimestamp used by checkData to judge how far synced data reaches.
        val rHeartRateFlowable = SyrarenSdk.get().HEALTH_DATA.sleepData.observeLastTimestamp()
                .observeOn(scheduler)

        val registeredAlarms = observeAlarmEvents()
        val daysBackWithErrors = observeDaysWithErrors()
        val enabledAlarms = observeEnabledAlarmsCount()

        // Nothing is emitted until all six sources have produced a value; after that, any source
        // change rebuilds every day.
        val zipFlowable = Flowable.combineLatest(
                dayDataFlowable,
                sleepRecommendationFlowable,
                rHeartRateFlowable,
                registeredAlarms,
                daysBackWithErrors,
                enabledAlarms,
                { rawData, recommendations, lastTimestamp, alarmEvents, daysBackWithErrors, enabledAlarms ->
                    val daySleepVisible = mutableMapOf<Int, SleepDayViewData>()
                    // Sleeps from all days are flattened oldest day first, so firstOrNull is the
                    // earliest sleep and lastOrNull the newest.
                    val sleepData = rawData
                            .map { it.summaryContainer.get()?.sleeps }
                            .filterNotNull()
                            .flatten()
                    val lastSleep = sleepData.lastOrNull()
                    val alarmsIter = alarmEvents.listIterator()
                    // Moves the iterator past alarms older than the displayed range before the
                    // first day takes its share.
                    skipAlarmsBeforeFirstDayStart(alarmsIter, sleepData.firstOrNull())
                    rawData.forEachIndexed { index, data ->
                        val key = data.daysBack
                        // The next list entry is one day closer to today; today has none, so it
                        // gets null.
                        val nextDaySleep = rawData.getOrNull(index + 1)?.summaryContainer?.get()?.sleeps?.firstOrNull()
                        daySleepVisible[key] = data.toSleepDayViewData(lastTimestamp, alarmsIter, daysBackWithErrors, nextDaySleep, lastSleep)
                    }
                    SleepViewData(
                            daySleepVisible,
                            sleepRecommendations = recommendations,
                            enabledAlarmsCount = enabledAlarms
                    )
                })

        // replay(1) hands the latest SleepViewData to any subscriber that connects later.
        dataFlowable = zipFlowable.replay(1)
    }

    /**
     * Combines a day's summary, anxiety data, REM episodes and wearing seconds; it emits once all
     * four have a value.
     */
    private fun getDayFlowable(daysBack: Int) = Flowable.combineLatest<
            Container<SleepSummary>, List<AnxietyData>, List<RemEpisode>,
            Int, DayRawData>(
            SyrarenSdk.get().HEALTH_DATA.sleepData
                    .observeSleepSummary(daysBack)
                    .observeOn(scheduler),
            SyrarenSdk.get().HEALTH_DATA.sleepData
                    .observeAnxietyData(daysBack)
                    .observeOn(scheduler),
            SyrarenSdk.get().HEALTH_DATA.sleepData
                    .observeRemEpisodes(daysBack)
                    .observeOn(scheduler),
            SyrarenSdk.get().HEALTH_DATA
                    .secondsOfWearing(daysBack)
                    .observeOn(scheduler),
            Function4 { summary, anxieties, remEpisodes, seconds ->
                DayRawData(daysBack, summary, anxieties, remEpisodes, seconds)
            })

    /**
     * Alarm range starts at dayStart(7), one day before the oldest displayed day, and ends at
     * today's end; only timestamps are kept.
     */
    private fun observeAlarmEvents() =
            SyrarenSdk.get().HEALTH_DATA.sleepData
                    .observeSleepEvents(
                            dayStart(COUNT_OF_DAYS_IN_PERIOD).timestamp,
                            dayEnd(0).timestamp,
                            SleepEventType.ALARM
                    )
                    .observeOn(scheduler)
                    .map { it.map { e -> e.timestamp } }

    /**
     * Emits the number of enabled alarms, only when it changes; under backpressure only the latest
     * list is kept.
     */
    private fun observeEnabledAlarmsCount() =
            SyrarenSdk.get().ALARMS
                    .observeAlarms()
                    .observeOn(scheduler)
                    .onBackpressureLatest()
                    .map { it.filter { alarm -> alarm.enabled }.size }
                    .distinctUntilChanged()

    /**
     * Marks a day as erroneous when two consecutive events have the same type, recording the day
     * of the second one. Example: START, START, END marks the day of the second START. Fewer than
     * two events yield an empty set.
     */
    private fun observeDaysWithErrors() =
            SyrarenSdk.get().HEALTH_DATA.sleepData
                    .observeSleepEvents(
                            dayStart(COUNT_OF_DAYS_IN_PERIOD).timestamp,
                            dayEnd(0).timestamp,
                            SleepEventType.SLEEP_START,
                            SleepEventType.SLEEP_END
                    )
                    .observeOn(scheduler)
                    .map { sleepEvents ->
                        val linkedHashSet = mutableSetOf<Int>()
                        if (sleepEvents.size > 1) {
                            val iterator = sleepEvents.iterator()
                            var lastEvent = iterator.next()
                            while (iterator.hasNext()) {
                                val nextEvent = iterator.next()
                                if (lastEvent.eventType == nextEvent.eventType) {
                                    linkedHashSet.add(daysFrom(nextEvent.timestamp))
                                }
                                lastEvent = nextEvent
                            }
                        }
                        linkedHashSet
                    }

    /**
     * Advances past alarms earlier than the oldest day start, or earlier than the first sleep's
     * start if that comes first. It then steps back one position so the first kept alarm is
     * returned next. If every alarm is earlier, the iterator is left exhausted.
     */
    private fun skipAlarmsBeforeFirstDayStart(
            alarmIterator: ListIterator<Long>,
            firstSleep: Sleep?
    ) {
        if (alarmIterator.hasNext()) {
            val firstDayStart = dayStart(MAX_DAYS_IN_PAST).timestamp
            val fromDay = if (firstSleep != null && firstSleep.start < firstDayStart) {
                firstSleep.start
            } else {
                firstDayStart
            }
            var nextAlarm = alarmIterator.next()
            while (nextAlarm < fromDay && alarmIterator.hasNext()) {
                nextAlarm = alarmIterator.next()
            }
            if (nextAlarm >= fromDay) {
                alarmIterator.previous()
            }
        }
    }
}
