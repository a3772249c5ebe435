/*
 * Builds one shared stream of hydration view data and pushes each value into the screen state. The
 * stream joins seven day summaries (0 to 6 days back) with sensor state, the newest hydration
 * timestamp, hydration state and the user's volume units. The init block builds and subscribes to
 * it right away. A one-shot timer fires just after the current day ends. It drops the old
 * subscription, sets the refresh flag, rebuilds the stream and subscribes again, which also arms a
 * new timer for the next day. Back and help clicks only send events.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel

import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.toHydrationSummaryInfo
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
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

class HydrationViewModelImpl : HydrationViewModel(HydrationScreenState()) {

    private lateinit var dataFlowable: ConnectableFlowable<HydrationViewData>
    private var refresh: Boolean = false
    private var dataConnection: Disposable? = null
    private var dataDisposable: Disposable? = null

    /**
     * The stream must exist before subscribing, since subscribeOnData reads dataFlowable.
     */
    init {
        if (!::dataFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    override fun onBackClicked() {
        sendEvent(HydrationEvent.GoBack)
    }

    override fun onHelpClicked() {
        sendEvent(HydrationEvent.GoToHelp)
    }

    /**
     * autoConnect(1) connects the published stream on its first subscriber and passes out the
     * connection so the day-end handler can stop the upstream sources. Both the data subscription
     * and the timer go to onDestroyDispose. The delay is in seconds to the end of today plus one:
     * with 100 seconds left, it fires after 101.
     */
    private fun subscribeOnData() {
        onDestroyDispose(
            dataFlowable
                .autoConnect(1) { dataConnection = it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hydrationViewData ->
                    updateState {
                        // refresh is true only for the first value after a day-end rebuild.
                        it.copy(viewData = hydrationViewData, refresh = refresh)
                    }
                    // Cleared so that later values from the same stream are not marked as a
                    // refresh.
                    refresh = false
                }, Timber::e)
                .also { dataDisposable = it },

            Single.just(0) // fires just after the current day ends
                .delay(
                    dayEnd(0).timestamp - currentTimestamp + 1,
                    TimeUnit.SECONDS, scheduler
                )
                .subscribe({
                    // recreate flowables
                    clearOnDetachDisposables()
                    // The subscriber is disposed before the connection, so the old sources stop
                    // before a new stream is connected.
                    dataDisposable?.dispose()
                    dataConnection?.dispose()
                    refresh = true
                    // Rebuilding must come before subscribing, because subscribeOnData takes
                    // whatever dataFlowable holds at that moment.
                    createDataFlowable()
                    subscribeOnData()
                }, Timber::e)
        )

    }

    /**
     * combineLatest emits only after every one of the seven day streams has emitted at least once.
     * It then turns the values into a map keyed by daysBack. The outer combineLatest also waits
     * for all five sources. publish makes the result connectable so that autoConnect can control
     * when it starts.
     */
    private fun createDataFlowable() {
        dataFlowable = (0..6)
            .map { i ->
                getDayFlowable(i)
            }.let { dayFlowableList ->
                Flowable.combineLatest(dayFlowableList) { args ->
                    args.map { it as HydrationDayViewData }
                        .associateBy { it.daysBack }
                }
            }.let { daysFlowable ->
                Flowable.combineLatest(
                    daysFlowable,
                    observeSensorState
                        .autoConnect()
                        .toFlowable(BackpressureStrategy.LATEST),
                    SyrarenSdk.get().HEALTH_DATA.observeHydrationDataMaxTimestamp(),
                    SyrarenSdk.get().HEALTH_DATA.hydrationState,
                    SyrarenSdk.get().USER.observeUser().map { it.userSettings.unitSettings.volumeUnits }
                ) { daysMap, sensorState, maxTimestamp, hydrationState, volumeUnits ->
                    HydrationViewData(
                        daysMap,
                        sensorState,
                        maxTimestamp,
                        hydrationState,
                        volumeUnits
                    )
                }
            }
            .observeOn(scheduler)
            .publish()

    }

    /**
     * When the container holds no summary, hydrationData is an empty list. dailyCount then counts
     * only the items whose calculating flag is false.
     */
    private fun getDayFlowable(i: Int): Flowable<HydrationDayViewData> {
        return SyrarenSdk.get().HEALTH_DATA.getHydrationSummary(i)
            .observeOn(scheduler)
            .map { summaryContainer ->
                val hydrationData =
                    summaryContainer.get()?.hydrationData ?: emptyList()
                HydrationDayViewData(
                    daysBack = i,
                    hydrationSummaryContainer = summaryContainer,
                    hydrationSummary = summaryContainer.toHydrationSummaryInfo(),
                    hydrationData = hydrationData,
                    dailyCount = hydrationData.count { !it.calculating },
                    isTotalLossValueIncorrect = isTotalLossValueIncorrect(
                        summaryContainer,
                        hydrationData
                    )
                )
            }
    }

    /**
     * Returns true only when waterLoss is positive and the list has both kinds of item: ones with
     * metabolic and activity loss set, and ones missing either value. For example, [both set,
     * activity null] gives true, while [both set, both set] or a zero waterLoss gives false.
     */
    private fun isTotalLossValueIncorrect(
        summaryContainer: Container<HydrationSummary>,
        hydrationData: List<HydrationData>
    ): Boolean {
        val totalLoss = summaryContainer.get()?.waterLoss
        if (totalLoss == null || totalLoss <= 0f) return false
        if (hydrationData.isEmpty()) return false

        // Null means that kind has not been seen yet. The loop breaks as soon as both kinds have
        // appeared.
        var anyMetabolicItem: Boolean? = null
        var anyActivityItem: Boolean? = null

        for (dataItem in hydrationData) {
            if (dataItem.metabolicWaterLoss != null && dataItem.activityWaterLoss != null) {
                anyMetabolicItem = true
                if (anyActivityItem != null) break
            } else {
                anyActivityItem = true
                if (anyMetabolicItem != null) break
            }
        }
        return (anyMetabolicItem ?: false) && (anyActivityItem ?: false)
    }
}
