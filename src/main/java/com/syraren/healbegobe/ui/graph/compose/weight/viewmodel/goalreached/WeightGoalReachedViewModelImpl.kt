/*
 * Fills the goal-reached state from two SDK streams that are held until the view model is
 * destroyed. User updates set the weight units, and the last weight goal, after passing through
 * goalForBannerOrEmpty, sets the goal. Each emission copies the current state, so the field set by
 * the other stream survives. Errors from either stream are only logged.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached

import com.syraren.healbesdk.business_api.SyrarenSdk
import timber.log.Timber
import com.syraren.healbegobe.ui.common.tools.goalForBannerOrEmpty

class WeightGoalReachedViewModelImpl : WeightGoalReachedViewModel(GoalReachedState()) {
    init {
        onDestroyDispose(
            SyrarenSdk.get().USER.observeUser()
                    .subscribe({
                        it.bodyMeasurements.weightKG
                        updateState { curState ->
                            curState.copy(
                                units = it.userSettings.unitSettings.weightUnits,
                            )
                        }
                    }, Timber::e)
        )

        // Only this stream moves to scheduler before updating state; the user stream updates on
        // whatever thread it emits on.
        onDestroyDispose(SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal()
                .observeOn(scheduler)
                .compose(goalForBannerOrEmpty())
                .subscribe({
                           updateState { curState ->
                               curState.copy(
                                   goal = it
                               )
                           }
                       }, Timber::e))
    }

    override fun onSetupNewGoal() {
        sendEvent(GoalReachedEvent.SetupNewGoal)
    }

    override fun onBack() {
        sendEvent(GoalReachedEvent.GoBack)
    }
}
