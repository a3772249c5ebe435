/*
 * Feeds the goal history screen by combining the SDK's descending weight-goal stream, passed
 * through archiveGoals, with the user's weight units. Each combined pair is written into state on
 * the main thread. The subscription starts at construction and is released through
 * onDetachDispose. Errors are only logged, and once one arrives the stream ends and state stops
 * updating.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory

import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import timber.log.Timber
import com.syraren.healbegobe.ui.common.tools.archiveGoals

class WeightGoalHistoryViewModelImpl: WeightGoalHistoryViewModel(WeightGoalHistoryState()) {

    init {
        // combineLatest emits once both goals and units are known, and again when either changes.
        val disposable = Flowable.combineLatest(
            SyrarenSdk.get().HEALTH_DATA.observeWeightGoalsDesc()
                .subscribeOn(scheduler)
                .compose(archiveGoals()),
            observeWeightUnits(),
            BiFunction { goals, units -> Pair(goals, units) }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { pair ->
                    updateState {
                        it.copy(goals = pair.first, units = pair.second)
                    }
                },
                { t: Throwable? -> Timber.e(t) }
            )

        // Ties the subscription's lifetime to the ViewModel's detach.
        onDetachDispose(disposable)
    }

    /**
     * Reduces user updates to the weight unit setting. distinctUntilChanged drops user changes
     * that leave units unchanged, so the combined stream does not re-emit. onBackpressureLatest
     * keeps only the newest user when updates outpace consumption.
     */
    private fun observeWeightUnits(): Flowable<WeightUnits> =
        SyrarenSdk.get().USER.observeUser()
            .onBackpressureLatest()
            .map { user -> user.userSettings.unitSettings.weightUnits }
            .distinctUntilChanged()


    override fun onBackClicked() {
        sendEvent(WeightGoalHistoryEvent.GoBack)
    }
}
