/*
 * Decides where the weight start screen goes as soon as the view model is created. It loads the
 * stored weight intro entity. If that flow is unfinished, it checks the SDK's latest weight goal,
 * and when that goal is non-empty and active it marks the flow finished and saves the entity. The
 * resulting entity picks exactly one navigation event, and the subscription is registered for
 * disposal with the view model.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import io.reactivex.Single
import org.koin.core.component.inject
import timber.log.Timber

class WeightStartViewModelImpl : WeightStartViewModel() {

    private val storage: SyrarenLocalStore by inject()

    init {
        val disposable = storage.weightIntroData
            .subscribeOn(scheduler)
            .flatMap { onWeightIntroLoaded(it) }
            .subscribe({ routeFromIntro(it) }, { Timber.e(it) })

        // Registers the subscription for disposal when the view model is destroyed.
        onDestroyDispose(disposable)
    }

    private fun onWeightIntroLoaded(weightIntroData: WeightIntroEntity):
            Single<WeightIntroEntity> {
        return if (weightIntroData.hasFlowFinished) {
            Single.just(weightIntroData)
        } else {
            updateWeightIntroData(weightIntroData)
        }
    }

    private fun routeFromIntro(entity: WeightIntroEntity) {
        // Only a finished flow with a goal leads to goal selection. A finished flow without a goal
        // goes to main, and every unfinished flow goes to actualization whatever its goal.
        when {
            entity.hasFlowFinished && entity.weightGoal == null -> {
                sendEvent(WeightStartEvent.GoMain)
            }
            entity.hasFlowFinished && entity.weightGoal != null -> {
                sendEvent(WeightStartEvent.GoSelectGoal)
            }
            !entity.hasFlowFinished && entity.weightGoal == null -> {
                sendEvent(WeightStartEvent.GoActualization)
            }
            else -> sendEvent(WeightStartEvent.GoActualization)
        }
    }

    private fun updateWeightIntroData(entity: WeightIntroEntity): Single<WeightIntroEntity> =
        SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal()
            .first(WeightGoal.EMPTY)
            .flatMap { goal -> onWeightGoalLoaded(entity, goal) }

    private fun onWeightGoalLoaded(weightIntroData: WeightIntroEntity,
                                   goal: HDWeightGoal): Single<WeightIntroEntity> {
        return if (!goal.isEmpty() && goal.isActive && !weightIntroData.hasFlowFinished) {
            val entity = weightIntroData.copy(hasFlowFinished = true)

            storage.saveWeightIntroData(entity)
                .toSingleDefault(entity)

        } else {
            Single.just(weightIntroData)
        }
    }
}
