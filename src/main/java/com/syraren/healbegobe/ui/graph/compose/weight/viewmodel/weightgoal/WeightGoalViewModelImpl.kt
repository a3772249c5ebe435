/*
 * Drives the weight-goal slider. On creation it zips the last weight with the user, derives the
 * units, the current weight and a recommended range, and then publishes them as state. Slider
 * positions are integer steps of a quarter of the smallest unit above the recommended bottom.
 * Setting a goal stores the current weight, a timestamp and the selected weight, then emits
 * GoalSelected.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.presenters.weight.WeightIntroHelper
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject
import timber.log.Timber
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.fromSmallestValue
import com.syraren.healbegobe.ui.common.formatter.inSmallestValue
import com.syraren.healbegobe.ui.common.formatter.isSingleUnits
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

class WeightGoalViewModelImpl : WeightGoalViewModel(WeightGoalState()) {

    private val storage: SyrarenLocalStore by inject()

    /**
     * Overwritten by initValues once the zip succeeds. Until then maxProgress stays 0, and a goal
     * saved earlier records 30.0 as the current weight.
     */
    private var weightUnits = WeightUnits.KG
    private var currentWeightKg = 30.0
    private var maxProgress = 0
    private var recommendedBottom = 30.0
    private var recommendedTop = 200.0

    init {
        // first(Weight.empty) yields the latest weight, or Weight.empty if the stream completes
        // without one.
        val usersDataSingle: Single<HDWeight> = SyrarenSdk.get().HEALTH_DATA
            .observeLastWeight()
            .first(Weight.empty)
        val userSingle = SyrarenSdk.get().USER.getUser()

        // initValues only fills the fields, and ignoreElement keeps just completion, so
        // initProgress reads the filled fields on the main thread. A failure is only logged, and
        // the state keeps its defaults.
        Single.zip(usersDataSingle, userSingle, { weight, user -> initValues(weight, user) })
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                initProgress()
            }, Timber::e)
            .onDetachDispose()
    }

    private fun initProgress() {
        // The slider starts at the rounded midpoint of the range, at half of maxProgress. Integer
        // division puts it at 3 for a maxProgress of 7.
        val weight = roundKg((recommendedTop + recommendedBottom) / 2.0)
        updateState {
            it.copy(
                weightUnits = weightUnits,
                selectedWeight = weight,
                initialProgress = maxProgress / 2,
                recommendedTopWeight = recommendedTop,
                recommendedBottomWeight = recommendedBottom,
                maxProgress = maxProgress
            )
        }
    }

    private fun initValues(weight: HDWeight, user: SyrarenUser) {
        weightUnits = WeightIntroHelper.getWeightUnits(user)
        currentWeightKg = WeightIntroHelper.defineWeight(weight, user)
        recommendedTop = WeightIntroHelper.calculateRecommendedTop(currentWeightKg, user)
        recommendedBottom = WeightIntroHelper.calculateRecommendedBottom(currentWeightKg, user)
        maxProgress = unitsForSlider(recommendedTop - recommendedBottom, weightUnits)
    }

    override fun onProgressSelected(progress: Int) {
        updateState { state ->
            state.copy(selectedWeight = calculateSelectedWeight(progress))
        }
    }

    override fun onSetGoalClicked() {
        // The selected weight is read from state when the stored entity arrives, not at click
        // time. On an error the failure is only logged, and GoalSelected is never sent.
        val setter = storage.weightIntroData
            .subscribeOn(scheduler)
            .doOnSuccess { entity ->
                entity.weightGoal = WeightIntroEntity.GoalData(
                    currentWeightKg,
                    currentTimestamp,
                    state.value.selectedWeight
                )
            }
            .flatMapCompletable { entity ->
                storage.saveWeightIntroData(entity)
            }
            .observeOn(AndroidSchedulers.mainThread())

        setter
            .subscribe({
                sendEvent(WeightGoalEvent.GoalSelected)
            }, Timber::e)
            .onDetachDispose()
    }

    override fun onCancelClicked() {
        cancelFlow()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                sendEvent(WeightGoalEvent.Cancel)
            }
            .subscribe({}, Timber::e)
            .onDestroyDispose()
    }

    // one slider step is a quarter of the smallest weight unit
    private fun unitsForSlider(inUnits: Double, units: WeightUnits): Int {
        // toInt truncates. A range of 12.3 in the smallest unit gives 49.2, which becomes 49
        // steps, so the top of the range may be unreachable.
        return (inSmallestValue(inUnits, units) / 0.25).toInt()
    }

    private fun calculateSelectedWeight(progress: Int): Double {
        // Progress 0 gives recommendedBottom exactly, and each step adds a quarter of the smallest
        // unit. Unlike the initial value, the result is not rounded.
        return recommendedBottom + weightFromSeekBarUnits(progress, weightUnits)
    }

    private fun weightFromSeekBarUnits(progress: Int, units: WeightUnits): Double {
        return fromSmallestValue(progress * 0.25, units)
    }

    private fun roundKg(inUnits: Double): Double {
        // With single units the value rounds to the nearest quarter of the smallest unit,
        // otherwise to a whole one. For example, 12.3 becomes 49.2, then 49, then 12.25; without
        // single units it becomes 12.
        val roundingFactor = if (isSingleUnits(weightUnits)) 4.0 else 1.0
        return inSmallestValue(inUnits, weightUnits)
            .let { it * roundingFactor }
            .roundToInt()
            .toDouble()
            .let { it / roundingFactor }
            .let { fromSmallestValue(it, weightUnits) }
    }
}
