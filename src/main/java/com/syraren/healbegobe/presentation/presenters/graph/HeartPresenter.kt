/*
 * Builds the heart-rate screen's data for today and the six previous days and pushes it to the
 * view on the main thread. Each day combines the heart summary, the heart-rate records, that day's
 * sleeps plus one overnight sleep from the next day, and blood pressure readings. Blood pressure
 * depends on whether the user's country code is "JP". The seven days are merged with the sensor
 * state and the current heart rate into one replayed stream. A timer set one second past the end
 * of today rebuilds every stream, so day offsets stay relative to the new today.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.BloodPressureData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbegobe.presentation.views.graph.HeartView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.flowables.ConnectableFlowable
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class HeartPresenter : BasePresenter<HeartView>() {

    private lateinit var dataFlowable: ConnectableFlowable<HeartViewData>
    private lateinit var countryFlowable: ConnectableFlowable<Boolean>
    /**
     * True only from a day rollover until the next update reaches the view, so the view can tell
     * that update apart from ordinary ones.
     */
    private var refresh = false

    override fun attachView(view: HeartView) {
        super.attachView(view)
        // The streams are built once and kept across reattaches; later attaches only subscribe
        // again.
        if (!::dataFlowable.isInitialized || !::countryFlowable.isInitialized) createDataFlowable()
        subscribeOnData()
    }

    private fun subscribeOnData() {
        onDetachDisposables(
            dataFlowable.refCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.update(it, refresh)
                        // Cleared right after use, so only the first update after the rebuild
                        // carries true.
                        refresh = false
                    },
                    { Timber.e(it) }
                ),
            // rebuild the data streams right after the current day ends
            Single.just(0).delay(dayEnd(0).timestamp - currentTimestamp + 1, TimeUnit.SECONDS, scheduler)
                .subscribe({
                    // The old subscriptions are cleared before the rebuild, so the streams for the
                    // previous day stop.
                    clearOnDetachDisposables()
                    refresh = true
                    createDataFlowable()
                    subscribeOnData()
                }, { Timber.e(it) })
        )
    }

    private fun createDataFlowable() {
        // This must be assigned before dataFlowable is built, because getDayFlowable calls
        // pressureFlowable, which reads countryFlowable at build time.
        countryFlowable = SyrarenSdk.get().USER.observeUser()
            .map { it.address.countryISOCode == "JP" }
            .distinctUntilChanged()
            .observeOn(scheduler)
            .replay(1)

        dataFlowable = Flowable
            .combineLatest(
                Flowable.combineLatest((0..6).map { getDayFlowable(it) })
                { data ->
                    data
                        .map { it as HeartDayViewData }
                        .associateBy { it.daysBack }
                },
                observeSensorState.autoConnect().toFlowable(BackpressureStrategy.LATEST),
                SyrarenSdk.get().HEALTH_DATA.observeHeartRate().distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST)
            ) { daysMap: Map<Int, HeartDayViewData>, sensorState: SensorStateViewModel, currentHeartRate: CurrentHeartRate ->

                val beatingMin = daysMap.values.map { it.dailyMin }.minOrNull() ?: 0
                // These are week-wide extremes of the daily values. A day with no records reports
                // 0, so minima of 55, 0 and 60 give a beatingMin of 0.
                val beatingMax = daysMap.values.map { it.dailyMax }.maxOrNull() ?: 0
                // This is the latest record end time over all seven days, or 0 when no day has
                // records.
                val newestTimestamp = daysMap.values.maxOfOrNull { it.heartData.maxOfOrNull { it.timestampEnd } ?: 0L } ?: 0L

                HeartViewData(
                    daysMap,
                    currentHeartRate,
                    beatingMin,
                    beatingMax,
                    sensorState,
                    newestTimestamp
                )
            }.observeOn(scheduler).replay(1)
    }

    private fun getDayFlowable(daysBack: Int): Flowable<HeartDayViewData> {
        val heart = SyrarenSdk.get().HEALTH_DATA.getHeartSummary(daysBack)
        val beat = SyrarenSdk.get().HEALTH_DATA.getHeartData(daysBack)
        // For daysBack 0, the next-day query asks for offset -1.
        val sleep = SyrarenSdk.get().HEALTH_DATA.sleepData
            .observeSleeps(daysBack)
        val sleepNext = SyrarenSdk.get().HEALTH_DATA.sleepData
            .observeSleeps(daysBack - 1)

        return Flowable.combineLatest(
            heart,
            beat,
            sleep,
            sleepNext,
            pressureFlowable(daysBack)
        ) { container: Container<HeartSummary>, heartRecords: List<HeartData>, sleeps: List<Sleep>, sleepsNext: List<Sleep>, pressures: BloodPressureData ->
            // a sleep of the next day that started before this day ended belongs to this day too
            val dayBoundary = dayEnd(daysBack).timestamp
            // Only the first matching sleep in list order is taken. For example, sleeps starting
            // half an hour before and one hour after the boundary yield just the first one.
            val firstNextDaySleep = sleepsNext.firstOrNull { it.start <= dayBoundary }
            val nextDaySleeps = listOfNotNull(firstNextDaySleep)
            val justSleeps = sleeps + nextDaySleeps

            // Both values fall back to 0 when the day has no records.
            val beatingMin = heartRecords.minOfOrNull { it.heartRate } ?: 0
            val beatingMax = heartRecords.maxOfOrNull { it.heartRate } ?: 0

            HeartDayViewData(daysBack, container, heartRecords, justSleeps, pressures, beatingMin, beatingMax)
        }
    }

    private fun pressureFlowable(daysBack: Int): Flowable<BloodPressureData> {
        // Each day's stream re-emits whenever the country flag changes.
        return countryFlowable.refCount()
            .flatMap { countryIsJapan ->
                if (countryIsJapan) {
                    // For Japan, no readings are requested, and the flag tells the view why the
                    // list is empty.
                    return@flatMap Flowable.just(BloodPressureData(true, emptyList()))
                } else {
                    return@flatMap SyrarenSdk.get().HEALTH_DATA.getBloodPressure(daysBack)
                        .map { BloodPressureData(false, it) }
                }
            }
    }

}
