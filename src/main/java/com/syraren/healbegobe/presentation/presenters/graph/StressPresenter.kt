/*
 * Feeds a stress screen with a week of stress data by merging seven per-day streams (days back 0
 * to 6) with sensor state, the latest stress data timestamp and the current stress state into one
 * published StressViewData stream. attachView builds that stream only if it does not exist yet,
 * then subscribes and hands each result to the view state on the main thread. A timer set for just
 * after the current day ends tears the stream down and rebuilds it with refresh set, so the view
 * can tell a day-rollover update from an ordinary one.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.toStressSummaryInfo
import com.syraren.healbegobe.presentation.views.graph.StressView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.flowables.ConnectableFlowable
import moxy.InjectViewState
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import timber.log.Timber
import java.util.concurrent.TimeUnit

@InjectViewState
@StateStrategyType(AddToEndSingleStrategy::class)
class StressPresenter : BasePresenter<StressView>() {

    private lateinit var dataFlowable: ConnectableFlowable<StressViewData>
    /**
     * Set only by the rollover handler and cleared by the first update delivered after it, so only
     * that update is flagged to the view.
     */
    private var refresh = false
    private var dataConnection: Disposable? = null

    override fun attachView(view: StressView) {
        super.attachView(view)
        if (!::dataFlowable.isInitialized) createDataFlowable()
        subscribeOnData()
    }

    private fun subscribeOnData() {
        // autoConnect(1) connects the published stream when this subscriber arrives and stores the
        // connection in dataConnection for the rollover handler.
        dataFlowable
            .autoConnect(1) { dataConnection = it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                viewState.update(data, refresh)
                refresh = false
            }, { e -> Timber.e(e) })
            .let { onDetachDisposable(it) }

        // rebuild the data at the end of the day
        Single.just(0)
            .delay(
                dayEnd(0).timestamp - currentTimestamp + 1L,
                TimeUnit.SECONDS,
                scheduler
            )
            .subscribe({
                // The delay is the seconds left until dayEnd(0) plus one, so with 3600 s to go it
                // fires 3601 s later, just past the boundary. The handler then stops the old
                // upstream and rebuilds, and its subscribeOnData call schedules the next timer, so
                // this repeats daily while attached.
                clearOnDetachDisposables()
                dataConnection?.dispose()
                refresh = true
                createDataFlowable()
                subscribeOnData()
            }, { e -> Timber.e(e) })
            .let { onDetachDisposable(it) }
    }

    private fun createDataFlowable() {
        // combineLatest emits nothing until every source, including all seven day streams, has
        // emitted once, and after that any change emits again. The last field is the largest
        // dailyMax, so 0.2, 0.8 and 0 give 0.8, with 0f as the fallback.
        dataFlowable = Flowable.combineLatest(
            (0..6)
                .map { getDayFlowable(it) }
                .let { flowables ->
                    Flowable.combineLatest(flowables) { data ->
                        data.map { it as StressDayViewData }.associateBy { it.daysBack }
                    }
                },
            observeSensorState.autoConnect().toFlowable(BackpressureStrategy.LATEST),
            SyrarenSdk.get().HEALTH_DATA.getStressDataMaxTimestamp(),
            SyrarenSdk.get().HEALTH_DATA.currentStressState
        ) { days: Map<Int, StressDayViewData>, sensorState: SensorStateViewModel, maxTimestamp: Long, currentState: StressState ->
            StressViewData(
                days,
                sensorState,
                maxTimestamp,
                currentState,
                days.values.map { it.dailyMax }.maxOrNull() ?: 0f
            )
        }
            .observeOn(scheduler)
            .publish()
    }

    /**
     * dailyMax ignores entries still marked calculating, while the full list is passed on
     * unchanged. With no data, or only calculating entries, dailyMax is 0f.
     */
    private fun getDayFlowable(daysBack: Int): Flowable<StressDayViewData> =
        SyrarenSdk.get().HEALTH_DATA
            .getStressSummary(daysBack)
            .map { data ->
                val filteredStressData = data.get()?.stressData?.filter { !it.calculating }
                StressDayViewData(
                    daysBack,
                    data.toStressSummaryInfo(),
                    data.get()?.stressData ?: emptyList(),
                    dailyMax = filteredStressData?.map { it.stressLevel }?.maxOrNull() ?: 0f
                )
            }
}
