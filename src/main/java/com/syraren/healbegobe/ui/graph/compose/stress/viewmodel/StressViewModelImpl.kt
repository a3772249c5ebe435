/*
 * Merges seven per-day stress summaries with sensor state, the newest stress timestamp and the
 * current stress state, then pushes each result into screen state on the main thread. A one-shot
 * timer set for just after the current day ends tears this pipeline down and rebuilds it. The
 * first state after a rebuild is marked as a refresh.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.viewmodel

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.presentation.viewmodel.graph.StressDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.toStressSummaryInfo
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.flowables.ConnectableFlowable
import io.reactivex.functions.Function4

import java.util.concurrent.TimeUnit

import timber.log.Timber
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.timestamp

class StressViewModelImpl : StressViewModel(StressScreenState()) {

    private lateinit var dataFlowable: ConnectableFlowable<StressViewData>
    /**
     * Set just before a rebuild and cleared after each state update, so only the first state of a
     * rebuild carries refresh = true.
     */
    private var refresh = false
    /**
     * Connection captured by autoConnect; disposing it stops the upstream sources.
     */
    private var dataConnection: Disposable? = null
    private var dataDisposable: Disposable? = null

    init {
        if (!::dataFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    override fun onBackClicked() {
        sendEvent(StressEvent.GoBack)
    }

    override fun onHelpClicked() {
        sendEvent(StressEvent.GoToHelp)
    }

    /**
     * The delay is the seconds left until dayEnd(0), plus one. With 90 seconds left, the rebuild
     * fires after 91 seconds, just past the day boundary.
     */
    private fun subscribeOnData() {
        // autoConnect(1) connects upstream as soon as this single subscriber attaches.
        dataFlowable
            .autoConnect(1) { dataConnection = it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ stressViewData ->
                updateState {
                    it.copy(viewData = stressViewData, refresh = refresh)
                }
                refresh = false
            }, { throwable ->
                Timber.e(throwable)
            })
            .also { dataDisposable = it }
            .onDestroyDispose()

        // Rebuild the data right after the current day ends
        Single.just(0)
            .delay(
                dayEnd(0).timestamp - currentTimestamp + 1,
                TimeUnit.SECONDS,
                scheduler
            )
            .subscribe({
                // The old subscription and connection are released before new ones are made.
                // Refresh is set before resubscribing so the first new emission sees it, and
                // subscribeOnData arms the next day-end timer.
                clearOnDetachDisposables()
                dataDisposable?.dispose()
                dataConnection?.dispose()
                refresh = true
                createDataFlowable()
                subscribeOnData()
            }, { throwable ->
                Timber.e(throwable)
            })
            .onDestroyDispose()
    }

    private fun createDataFlowable() {
        // combineLatest emits only after every one of these seven day sources has emitted at least
        // once.
        val days = 0..6

        // Days become a map keyed by daysBack, and max is the largest dailyMax, or 0f if there are
        // none. publish() delays all work until subscribeOnData connects.
        dataFlowable = Flowable.combineLatest(
            Flowable.combineLatest(
                days.map { getDayFlowable(it) }
            ) { t: Array<Any> -> t.map { it as StressDayViewData }.associateBy { it.daysBack } },
            observeSensorState.autoConnect().toFlowable(BackpressureStrategy.LATEST),
            SyrarenSdk.get().HEALTH_DATA.getStressDataMaxTimestamp(),
            SyrarenSdk.get().HEALTH_DATA.currentStressState,
            Function4<Map<Int, StressDayViewData>, SensorStateViewModel, Long, StressState, StressViewData> { stresses, state, maxTimestamp, currentState ->
                val max = stresses.values
                    .asSequence()
                    .map { it.dailyMax }
                    .maxOrNull() ?: 0f

                StressViewData(
                    stresses,
                    state,
                    maxTimestamp,
                    currentState,
                    max
                )
            }
        )
            .observeOn(scheduler)
            .publish()
    }

    /**
     * stressData keeps every entry, but dailyMax counts only entries that are not calculating.
     * Levels 60 (calculating), 20 and 45 give 45, and a missing summary gives 0f.
     */
    private fun getDayFlowable(daysBack: Int): Flowable<StressDayViewData> =
        SyrarenSdk.get().HEALTH_DATA.getStressSummary(daysBack)
            .map { observableEntity ->
                val filteredStresses = observableEntity.get()
                    ?.stressData
                    ?.asSequence()
                    ?.filter { !it.calculating }
                    ?.toList()

                val info = observableEntity.toStressSummaryInfo()
                val stressData = observableEntity.get()?.stressData ?: emptyList()
                val max = filteredStresses
                    ?.asSequence()
                    ?.map { it.stressLevel }
                    ?.maxOrNull() ?: 0f

                StressDayViewData(daysBack, info, stressData, dailyMax = max)
            }
}
