/*
 * Drives the start-lose-weight screen. It loads the user's weight units once at creation. On
 * click, it moves any goal kept in local intro storage into the SDK before sending GoLoseWeight.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject
import timber.log.Timber

class StartLoseWeightViewModelImpl : StartLoseWeightViewModel(StartLoseWeightState()) {

    private val storage by inject<SyrarenLocalStore>()

    /**
     * A single user snapshot is read, so later unit changes are not picked up.
     */
    init {
        //get current unit settings
        SyrarenSdk.get().USER.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .map { user -> user.userSettings.unitSettings.weightUnits }
                .doOnSuccess { units -> updateState { StartLoseWeightState(units) } }
                .subscribe({ }, Timber::e)
                .apply(::onDestroyDispose)
    }

    /**
     * With a stored weightGoal, the goal is added and storage is updated first; without one, this
     * completes at once. GoLoseWeight is sent on the main thread only on success; failures are
     * just logged.
     */
    override fun onGoLoseWeightClicked() {
        storage
                .weightIntroData
                .subscribeOn(scheduler)
                .flatMapCompletable { introData ->
                    introData.weightGoal?.run { addNewGoal(this) }
                            ?: Completable.complete()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sendEvent(StartLoseWeightEvent.GoLoseWeight) }, Timber::e)
                .apply(::onDestroyDispose)
    }

    /**
     * Converts the stored goal to the SDK type; storage is touched only after the SDK accepts the
     * goal.
     */
    private fun addNewGoal(data: WeightIntroEntity.GoalData) =
            Single
                    .just(data)
                    .subscribeOn(scheduler)
                    .map(WeightIntroEntity.GoalData::toHDWeightGoal)
                    .flatMapCompletable { goal ->
                        SyrarenSdk.get().HEALTH_DATA.addWeightGoal(goal)
                    }
                    .andThen(updateWeightIntroData())

    /**
     * Saves the reread intro data with the flow finished and the goal cleared, so a later click
     * skips adding the goal again.
     */
    private fun updateWeightIntroData() =
            storage
                    .weightIntroData
                    .map { introData ->
                        introData.copy(
                                hasFlowFinished = true,
                                weightGoal = null,
                        )
                    }
                    .flatMapCompletable { introData ->
                        storage.saveWeightIntroData(introData)
                    }
}
