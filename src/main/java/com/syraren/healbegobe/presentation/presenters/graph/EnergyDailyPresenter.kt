/*
 * Feeds a seven-day energy chart to an EnergyDailyView. On first attach it builds one published
 * flow that combines per-day data for days 0 to 6 with sensor state, the energy max timestamp and
 * distance units. Each attach subscribes through refCount and updates the view on the main thread.
 * A timer then rebuilds the flow and resubscribes shortly after the current day ends.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import com.syraren.healbegobe.presentation.views.graph.EnergyDailyView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.flowables.ConnectableFlowable
import moxy.InjectViewState
import timber.log.Timber
import java.util.concurrent.TimeUnit

@InjectViewState
class EnergyDailyPresenter : BasePresenter<EnergyDailyView>() {

    /**
     * Published once in createDataFlowable and reused across attaches; refCount in subscribeOnData
     * connects it when the first subscriber arrives.
     */
    private lateinit var dataFlowable: ConnectableFlowable<EnergyViewData>
    /**
     * Passed to the view with the first update after a timer-driven rebuild, then reset to false
     * by that same update.
     */
    private var refresh: Boolean = false


    /**
     * Emits the user's distance units, skipping repeated values and keeping only the newest one if
     * the consumer falls behind.
     */
    private fun getDistanceUnits(): Flowable<DistanceUnits> {
        return SyrarenSdk.get().USER.observeUser()
            .map { it.userSettings.unitSettings.distanceUnits }
            .distinctUntilChanged()
            .onBackpressureLatest()
    }

    override fun attachView(view: EnergyDailyView?) {
        super.attachView(view)
        if (!::dataFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    private fun subscribeOnData() {
        val disposable = dataFlowable.refCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.update(it, refresh)
                refresh = false
            }, { Timber.e(it) })
        onDetachDisposable(disposable)

        // Rebuild the data just after the day ends so the days shift
        val disposableRefresh = Single.just(0)
            .delay(
                dayEnd(0).timestamp -
                        currentTimestamp + 1,
                TimeUnit.SECONDS,
                scheduler
            )
            .subscribe({
                // The timer fires one second past dayEnd(0), e.g. after 101 s when 100 s remain.
                // Clearing first stops the old subscriptions from updating the view, and the
                // recursive subscribeOnData arms the next timer.
                clearOnDetachDisposables()
                refresh = true
                createDataFlowable()
                subscribeOnData()
            }, { Timber.e(it) })
        onDetachDisposable(disposableRefresh)
    }

    private fun createDataFlowable() {
        // combineLatest emits only after every source has emitted once, so the view gets nothing
        // until all seven days, the sensor state, the max timestamp and the units are available.
        dataFlowable = Flowable.combineLatest<Map<Int, EnergyDayViewData>, SensorStateViewModel, Long, DistanceUnits, EnergyViewData>(
            Flowable.combineLatest<EnergyDayViewData, Map<Int, EnergyDayViewData>>(
                (0..6).map { getDayFlowable(it) }
            ) {
                // The list form of combineLatest delivers untyped values, hence the cast; the map
                // keys are the daysBack values 0 to 6.
                it.map {
                    it as EnergyDayViewData
                }.associateBy { it.daysBack }
            },
            observeSensorState.autoConnect()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(scheduler),
            SyrarenSdk.get().HEALTH_DATA.getEnergyDataMaxTimestamp(),
            getDistanceUnits()
        ) { dayDataMap, sensorState, maxTimestamp, units ->
            var maxEnergyOut = 0F
            var maxEnergyIn = 0F
            // Both maxima run over every energy entry of all days and start at 0, so with no data
            // or only negative values they stay 0.
            dayDataMap.values.forEach { dayData ->
                dayData.energyData.forEach { data ->
                    if (maxEnergyIn < data.getEnergyIn()) maxEnergyIn = data.getEnergyIn()
                    if (maxEnergyOut < data.energyOut) maxEnergyOut = data.energyOut
                }
            }
            EnergyViewData(
                dayDataMap,
                maxEnergyOut,
                maxEnergyIn,
                units,
                sensorState,
                maxTimestamp
            )
        }.observeOn(scheduler)
            .publish()
    }

    private fun getDayFlowable(daysBack: Int): Flowable<EnergyDayViewData> {
        // defer makes the SDK queries run at subscription time rather than when the flow is built.
        return Flowable.defer {
            Flowable.combineLatest(
                SyrarenSdk.get().HEALTH_DATA.getEnergySummary(daysBack),
                SyrarenSdk.get().HEALTH_DATA.getNotDeletedMealData(daysBack).distinctUntilChanged(),
                SyrarenSdk.get().HEALTH_DATA.getEnergyData(daysBack).distinctUntilChanged()
            ) { t1, t2, t3 ->
                val report = t1.get()
                val nutrientsData = if (report != null) {
                    NutrientsDayViewData(
                        daysBack,
                        report.nutrients.fat,
                        report.nutrients.carbohydrates,
                        report.nutrients.protein
                    )
                } else {
                    NutrientsDayViewData.empty(daysBack)
                }
                // The last flag is true when the summary is present; without a report the
                // nutrients fall back to NutrientsDayViewData.empty.
                EnergyDayViewData(daysBack, t1, t3, t2, nutrientsData, !t1.isEmpty)
            }
        }
    }
}
