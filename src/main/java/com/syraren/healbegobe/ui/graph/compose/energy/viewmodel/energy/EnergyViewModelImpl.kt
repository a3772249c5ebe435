/*
 * Builds the energy screen's state from SDK health-data streams for today and the six days before
 * it. These are combined with the sensor state, the latest energy-data timestamp and the user's
 * distance units. createDataFlowable assembles a published, not yet connected stream.
 * subscribeOnData connects that stream, writes each combined value into screen state on the main
 * thread, and arms a timer that rebuilds everything once the current day ends. The click handlers
 * only emit navigation events.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy

import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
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

class EnergyViewModelImpl : EnergyViewModel(initialState = EnergyScreenState()) {

    /**
     * A hot stream that is replaced at every day rollover; it must exist before subscribeOnData
     * runs.
     */
    private lateinit var dataFlowable: ConnectableFlowable<EnergyViewData>

    /**
     * Set at rollover so that only the first state emitted by the rebuilt stream carries refresh =
     * true.
     */
    private var refresh = false

    /**
     * The upstream connection handed back by autoConnect; disposing it stops the SDK streams of
     * the old flowable.
     */
    private var dataConnection: Disposable? = null

    private var dataDisposable: Disposable? = null

    init {
        if (!this::dataFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    override fun onBackClicked() {
        sendEvent(EnergyEvent.GoBack)
    }

    override fun onHelpClicked() {
        sendEvent(EnergyEvent.GoToHelp)
    }

    override fun onNutrientsClicked(daysBack: Int) {
        sendEvent(EnergyEvent.GoToNutrients(daysBack))
    }

    private fun subscribeOnData() {
        // autoConnect(1) connects upstream as soon as this single subscriber attaches.
        dataFlowable
            .autoConnect(1) { dataConnection = it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                updateState {
                    it.copy(viewData = data, refresh = refresh)
                }
                // The flag is reset after the state has read it, so later emissions report refresh
                // = false.
                refresh = false
            }, { Timber.e(it) })
            .also { dataDisposable = it }
            .onDestroyDispose()

        // Rebuild the data once the current day is over
        Single.just(0)
            .delay(dayEnd(0).timestamp - currentTimestamp + 1L, TimeUnit.SECONDS, scheduler)
            .subscribe({
                // The delay lasts until one second past the end of today, so with 100 s left the
                // timer waits 101 s and fires in the new day. The old subscription and connection
                // are disposed before the flowable is replaced, and subscribeOnData then re-arms
                // both the subscription and the next timer.
                clearOnDetachDisposables()
                dataDisposable?.dispose()
                dataConnection?.dispose()
                refresh = true
                createDataFlowable()
                subscribeOnData()
            }, { Timber.e(it) })
            .onDestroyDispose()
    }

    private fun createDataFlowable() {
        // One stream per daysBack from 0 (today) to 6, seven in all.
        val days = (0..6).map {
            getDayFlowable(it)
        }

        dataFlowable = Flowable.combineLatest(
            Flowable.combineLatest(days) {
                // combineLatest hands over an untyped array, so each entry is cast back and keyed
                // by daysBack; nothing is emitted until all seven days have emitted.
                it.map { it as EnergyDayViewData }.associateBy { it.daysBack }
            },
            observeSensorState.autoConnect()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(scheduler),
            SyrarenSdk.get().HEALTH_DATA.getEnergyDataMaxTimestamp(),
            getDistanceUnits(),
            { mapDays, sensorState, lastTimestamp, distanceUnits ->
                var maxEnergyOut = 0F
                var maxEnergyIn = 0F
                // Both maxima start at 0 and only grow, so empty or non-positive data leaves them
                // at 0. For example, energyOut values of 120 and 340 give 340.
                mapDays.values.forEach { dayData ->
                    dayData.energyData.forEach {
                        if (maxEnergyIn < it.getEnergyIn()) {
                            maxEnergyIn = it.getEnergyIn()
                        }
                        if (maxEnergyOut < it.energyOut) {
                            maxEnergyOut = it.energyOut
                        }
                    }
                }

                EnergyViewData(mapDays, maxEnergyOut, maxEnergyIn, distanceUnits, sensorState, lastTimestamp)
            }
        )
            .observeOn(scheduler)
            .publish()
    }

    /**
     * defer creates the three SDK streams anew for each subscriber.
     */
    private fun getDayFlowable(daysBack: Int): Flowable<EnergyDayViewData> = Flowable.defer {
        Flowable.combineLatest(
            SyrarenSdk.get().HEALTH_DATA.getEnergySummary(daysBack),
            SyrarenSdk.get().HEALTH_DATA
                .getNotDeletedMealData(daysBack)
                .distinctUntilChanged(),
            SyrarenSdk.get().HEALTH_DATA.getEnergyData(daysBack)
                .distinctUntilChanged(),
            { energySummaryContainer, meals, energyData ->
                val summary = energySummaryContainer.get()
                // When the container holds no summary, the day falls back to empty nutrients for
                // the same daysBack.
                val data = if (summary != null) {
                    NutrientsDayViewData(
                        daysBack = daysBack,
                        fat = summary.nutrients.fat,
                        carbohydrates = summary.nutrients.carbohydrates,
                        protein = summary.nutrients.protein
                    )
                } else {
                    NutrientsDayViewData.empty(daysBack)
                }
                // The final flag is true whenever the summary container is not empty.
                EnergyDayViewData(daysBack, energySummaryContainer, energyData, meals, data, !energySummaryContainer.isEmpty)
            }
        )
    }

    /**
     * Emits only when the distance unit actually changes, and keeps just the newest value under
     * backpressure.
     */
    private fun getDistanceUnits(): Flowable<DistanceUnits> = SyrarenSdk.get().USER
        .observeUser()
        .map { it.userSettings.unitSettings.distanceUnits }
        .distinctUntilChanged()
        .onBackpressureLatest()
}
