/*
 * Drives the hydration screen by combining seven per-day hydration summaries, the sensor state,
 * the newest hydration timestamp, the hydration state and the user's volume units into one
 * HydrationViewData stream. The stream is built once per presenter as a published
 * ConnectableFlowable and resubscribed on each attachView. It connects when the first subscriber
 * arrives, and its connection disposable joins the detach disposables. A timer fires just after
 * the current day ends, tears down the subscriptions, rebuilds the stream and resubscribes, so the
 * next view update carries refresh = true.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationDayViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.presentation.viewmodel.graph.toHydrationSummaryInfo
import com.syraren.healbegobe.presentation.viewmodel.observeSensorState
import com.syraren.healbegobe.presentation.views.graph.HydrationView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary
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
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import timber.log.Timber

@InjectViewState
@StateStrategyType(AddToEndSingleStrategy::class)
class HydrationPresenter : BasePresenter<HydrationView>() {

    /**
     * Published, so one upstream subscription feeds the view; createDataFlowable must assign it
     * before subscribeOnData runs.
     */
    private lateinit var dataFlowable: ConnectableFlowable<HydrationViewData>
    /**
     * The midnight timer sets this, and the next delivered update clears it, so only that one
     * update passes true.
     */
    private var refresh = false

    override fun attachView(view: HydrationView) {
        super.attachView(view)

        // Reattaching reuses the existing stream rather than rebuilding it, so days already loaded
        // are not fetched again.
        if (!this::dataFlowable.isInitialized) {
            createDataFlowable()
        }
        subscribeOnData()
    }

    private fun subscribeOnData() {
        onDetachDisposables(
            dataFlowable
                .autoConnect(1) { connection -> onDetachDisposables(connection) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    viewState.update(data, refresh)
                    // Cleared after the update so that later emissions on the same day are passed
                    // as ordinary updates.
                    refresh = false
                }, Timber::e),

            // subscribe on midnight for correct clearing
            Single.just(0)
                .delay(
                    dayEnd(0).timestamp - currentTimestamp + 1,
                    TimeUnit.SECONDS,
                    scheduler
                )
                .subscribe({
                    // Disposes both the current data subscription and its upstream connection
                    // before a fresh stream replaces dataFlowable.
                    clearOnDetachDisposables()
                    refresh = true
                    createDataFlowable()
                    // Calling this again re-arms the timer, this time for the following midnight.
                    subscribeOnData()
                }, Timber::e)
        )
    }

    private fun createDataFlowable() {
        // The inner combineLatest waits for all seven days (0 is today, 6 is six days back) and
        // keys them by daysBack. The outer one emits only after each of its five sources has
        // emitted at least once.
        dataFlowable = Flowable.combineLatest(
            Flowable.combineLatest((0..6).map(this::getDayFlowable)) { days ->
                days.asSequence().map { it as HydrationDayViewData }.associateBy { it.daysBack }
            },
            observeSensorState
                .autoConnect()
                .toFlowable(BackpressureStrategy.LATEST),
            SyrarenSdk.get().HEALTH_DATA.observeHydrationDataMaxTimestamp(),
            SyrarenSdk.get().HEALTH_DATA.hydrationState,
            SyrarenSdk.get().USER.observeUser().map { it.userSettings.unitSettings.volumeUnits },
            { days, sensorState, maxTimestamp, hydrationState, volumeUnits ->
                HydrationViewData(days, sensorState, maxTimestamp, hydrationState, volumeUnits)
            }).observeOn(scheduler).publish()
    }

    private fun getDayFlowable(daysBack: Int): Flowable<HydrationDayViewData> {
        return SyrarenSdk.get().HEALTH_DATA.getHydrationSummary(daysBack)
            .observeOn(scheduler)
            .map {
                // An absent summary yields an empty list, so the count is 0 and the loss check
                // returns false.
                val data = it.get()?.hydrationData ?: emptyList()
                return@map HydrationDayViewData(
                    daysBack,
                    it,
                    it.toHydrationSummaryInfo(),
                    data,
                    data.count { data -> !data.calculating },
                    isTotalLossValueIncorrect(it, data)
                )
            }
    }

    /**
     * True only when the total water loss is positive and the entries mix items that lack
     * metabolic or activity loss with items that have both.
     */
    private fun isTotalLossValueIncorrect(
        container: Container<HydrationSummary>,
        data: List<HydrationData>
    ): Boolean {
        val summary = container.get()
        return if (summary != null && summary.waterLoss != null && summary.waterLoss!! > 0f && data.isNotEmpty()) {
            val activityAndMetabolismLossPresent = data
                .fold<HydrationData, Pair<Boolean?, Boolean?>>(Pair(null, null)) { acc, item ->
                    when {
                        // An item with either loss null sets second, and a complete item sets
                        // first; for example, items (null, 5) and (3, 4) give Pair(true, true).
                        item.metabolicWaterLoss == null || item.activityWaterLoss == null -> acc.copy(second = true)
                        else -> acc.copy(first = true)
                    }
                }
            // Elvis binds tighter than &&, so this reads (second ?: false) && (first ?: false),
            // and a flag that was never set counts as false.
            activityAndMetabolismLossPresent.second ?: false && activityAndMetabolismLossPresent.first ?: false
        } else false
    }
}
