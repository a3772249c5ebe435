/*
 * Builds a seven-day heart view from SDK streams and copies it into the screen state.
 * createDataFlowable combines, for each day, the heart summary, heart data, sleeps and blood
 * pressure, where blood pressure is tagged with a Japan-country flag. It merges these days with
 * sensor state and live heart rate into one replayed stream. subscribeOnData connects that stream
 * and applies each value to the state on the main thread. It also arms a timer that, just after
 * the current day ends, drops the old subscription, rebuilds the streams and subscribes again with
 * refresh set.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart

import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbegobe.presentation.viewmodel.graph.BloodPressureData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.flowables.ConnectableFlowable

import java.util.concurrent.TimeUnit

import timber.log.Timber
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp

class HeartViewModelImpl :
    HeartViewModel(HeartScreenState()) {

    private lateinit var countryFlowable: ConnectableFlowable<Boolean>
    private lateinit var dataFlowable: ConnectableFlowable<HeartViewData>
    /**
     * True only from a day-end rebuild until the new stream's first value reaches the state.
     */
    private var refresh = false
    /**
     * Holds the live data subscription so the day-end rebuild can dispose it before replacing
     * dataFlowable.
     */
    private var dataDisposable: Disposable? = null

    /**
     * Both flowables must be assigned before subscribing, since reading an unset lateinit property
     * throws.
     */
    init {
        if (!::dataFlowable.isInitialized || !::countryFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    override fun onBackClicked() {
        sendEvent(HeartEvent.GoBack)
    }

    override fun onHelpClicked() {
        sendEvent(HeartEvent.GoToHelp)
    }

    override fun onBloodPressureClicked() {
        sendEvent(HeartEvent.GoToBloodPressure)
    }

    /**
     * refCount connects the replayed stream on subscribe and disconnects it once the subscription
     * is disposed.
     */
    private fun subscribeOnData() {
        onDestroyDispose(
            dataFlowable
                .refCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    updateState { state ->
                        state.copy(viewData = data, refresh = refresh)
                    }
                    // Cleared after the state update, so only the first value after a rebuild
                    // carries refresh = true.
                    refresh = false
                }, { Timber.e(it) })
                .also { dataDisposable = it },

            // rebuild the data streams once the current day is over
            Single.just(0)
                .delay(
                    dayEnd(0).timestamp - currentTimestamp + 1,
                    TimeUnit.SECONDS, scheduler
                )
                .subscribe({
                    clearOnDetachDisposables()
                    // Disposing drops refCount to zero, which disconnects the old upstream before
                    // the new one is built.
                    dataDisposable?.dispose()
                    // Set before resubscribing so the first value from the rebuilt stream is
                    // flagged.
                    refresh = true
                    createDataFlowable()
                    // Recursing re-arms the timer for the following day end.
                    subscribeOnData()
                }, { Timber.e(it) })
        )
    }

    private fun createDataFlowable() {
        // Must be assigned before the per-day flows below, because pressureFlowable reads it.
        // replay(1) lets all seven day streams share one user subscription and get the latest
        // flag.
        countryFlowable = SyrarenSdk.get().USER.observeUser()
            .map { it.address.countryISOCode == "JP" }
            .distinctUntilChanged()
            .observeOn(scheduler)
            .replay(1)

        val historyDays = (0..6).map { getDayFlowable(it) }
        // Emits only after every day, the sensor state and the heart rate have each emitted at
        // least once.
        dataFlowable = Flowable.combineLatest(
            Flowable.combineLatest(
                historyDays
            ) {
                // The iterable form of combineLatest yields untyped elements, so they are cast and
                // keyed by daysBack (0..6).
                it.map { element -> element as HeartDayViewData }
                    .associateBy { dayViewData -> dayViewData.daysBack }
            },
            observeSensorState.autoConnect().toFlowable(BackpressureStrategy.LATEST),
            SyrarenSdk.get().HEALTH_DATA.observeHeartRate().distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST)
        ) { days, sensors, currentHR ->
            HeartViewData(
                heartDayData = days, currentHeartRate = currentHR,
                weeklyMin = days.values.mapNotNull { it.dailyMin }.minOrNull() ?: 0,
                weeklyMax = days.values.mapNotNull { it.dailyMax }.maxOrNull() ?: 0,
                sensorState = sensors,
                lastTimestamp = days.values.flatMap { it.heartData }.mapNotNull { it.timestampEnd }
                    .maxOrNull() ?: 0L
            )
        }.observeOn(scheduler).replay(1)
    }

    /**
     * For daysBack 0, the next day is -1.
     */
    private fun getDayFlowable(daysBack: Int): Flowable<HeartDayViewData> {
        val summaryDayFlow = SyrarenSdk.get().HEALTH_DATA.getHeartSummary(daysBack)
        val heartDataFlow = SyrarenSdk.get().HEALTH_DATA.getHeartData(daysBack)
        val sleeps = SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleeps(daysBack)
        val nextDaySleeps = SyrarenSdk.get().HEALTH_DATA.sleepData.observeSleeps(daysBack - 1)
        val pressureForDay = pressureFlowable(daysBack)

        return Flowable.combineLatest(
            summaryDayFlow, heartDataFlow, sleeps, nextDaySleeps, pressureForDay
        ) { container, heartData, sleeps, nextDaySleeps, pressures ->
            val sleepsForDay = mutableListOf<Sleep>()
            sleepsForDay.addAll(sleeps)

            val dayEnd = dayEnd(daysBack).timestamp
            // Adds at most one sleep from the next day: the first one that starts no later than
            // this day's end, such as a night that began before midnight.
            nextDaySleeps.firstOrNull { it.start <= dayEnd }?.also {
                sleepsForDay.add(it)
            }

            // Null heart rates are skipped; for example, [null, 72, 58] gives min 58 and max 72,
            // and no rates give 0 and 0.
            HeartDayViewData(
                daysBack,
                container,
                heartData,
                sleepsForDay,
                pressures,
                heartData.mapNotNull { it.heartRate }.minOrNull() ?: 0,
                heartData.mapNotNull { it.heartRate }.maxOrNull() ?: 0
            )
        }
    }

    private fun pressureFlowable(daysBack: Int): Flowable<BloodPressureData> {
        // switchMap cancels the previous blood pressure query whenever the country flag changes,
        // and tags each result with the current flag.
        return countryFlowable.refCount().switchMap { isCountryJapan ->
            SyrarenSdk.get().HEALTH_DATA.getBloodPressure(daysBack).map {
                BloodPressureData(isCountryJapan, it)
            }
        }
    }
}
