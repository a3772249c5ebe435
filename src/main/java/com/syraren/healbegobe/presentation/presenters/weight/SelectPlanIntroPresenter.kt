/*
 * Drives the screen where the user picks a weekly pace for a weight goal kept in the local intro
 * data. On attach it loads the stored goal and shows how long each pace would take, or returns to
 * goal selection when there is no goal. The chosen plan stays in a field until savePlan, goBack or
 * saveState rewrite the stored goal with a new end date and plan. savePlan then either submits the
 * goal to the SDK or continues the intro flow.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import android.annotation.SuppressLint

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens.SelectGoalIntroScreen
import com.syraren.healbegobe.presentation.screens.WeightScreens.StartLoseWeightIntroScreen
import com.syraren.healbegobe.presentation.screens.WeightScreens.WeightScreen
import com.syraren.healbegobe.presentation.views.weight.SelectPlanView
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.utils.dateutil.currentCalendar
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar

import kotlin.math.absoluteValue
import kotlin.math.roundToInt

import moxy.InjectViewState

import org.koin.core.component.inject

@InjectViewState
class SelectPlanIntroPresenter : BasePresenter<SelectPlanView>() {

    private val storage by inject<SyrarenLocalStore>()

    // Resolved on every access; falls back to the weight flow scope when no scope id is set
    private val router: WeightRouter
        get() = getKoin().getScope(scopeId ?: "weight_scope").get<WeightRouter>()

    /**
     * Default pace until attachView loads the stored plan; selectPlan overwrites it, and every
     * save path reads it through updateGoal.
     */
    private var plan: GoalPlan = GoalPlan.COMFORTABLE

    override fun attachView(view: SelectPlanView) {
        super.attachView(view)

        storage.weightIntroData
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Without a stored goal there is nothing to plan, so the user is returned to goal
                // selection.
                it.weightGoal?.also { goal ->
                    init(goal)
                } ?: run {
                    router.backTo(SelectGoalIntroScreen)
                }
            }.unsubscribeOnDetach()
    }

    private fun init(data: WeightIntroEntity.GoalData) {
        plan = data.plan
        // Durations are in seconds for paces of 0.4, 0.5 and 0.6 per week, the same rates
        // updateGoal uses; a 10 unit difference gives 15,120,000, 12,096,000 and 10,080,000 after
        // toLong truncation.
        val weightDiff = (data.startWeight - data.goalWeight).absoluteValue
        viewState.init(
            (weightDiff / 0.4 * WEEK_S).toLong(),
            (weightDiff / 0.5 * WEEK_S).toLong(),
            (weightDiff / 0.6 * WEEK_S).toLong()
        )
        viewState.selectPlan(plan)
    }

    fun selectPlan(plan: GoalPlan) {
        this.plan = plan
        viewState.selectPlan(plan)
    }

    fun savePlan() {
        // The edited entity is saved and then passed on, so the branch below sees the new date and
        // plan. A finished flow sends the goal to the SDK, an unfinished one continues the intro,
        // and an entity without a goal cancels the flow.
        storage.weightIntroData
            .subscribeOn(scheduler)
            .doOnSuccess { data -> updateGoal(data) }
            .flatMap { data -> storage.saveWeightIntroData(data).toSingleDefault(data) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSaving(true) }
            .doFinally { viewState.showSaving(false) }
            .flatMapCompletable { entity ->
                entity.weightGoal?.let { data ->
                    if (entity.hasFlowFinished) {
                        addNewGoal(data)
                    } else {
                        Completable.fromAction { router.navigateTo(StartLoseWeightIntroScreen) }
                    }
                } ?: router.cancelFlow()
            }
            .unsubscribeOnDetach()
    }

    private fun updateGoal(entity: WeightIntroEntity) {
        entity.weightGoal?.let { goal ->
            val endDate = currentCalendar
            // The end date is now plus the duration; 10 units at COMFORTABLE is 20 weeks, or
            // 12,096,000 seconds, rounded to an Int before it is added.
            val total = (goal.goalWeight - goal.startWeight).absoluteValue
            // Weekly weight change for each plan
            val perWeek = when (plan) {
                GoalPlan.LAZY -> 0.4
                GoalPlan.COMFORTABLE -> 0.5
                GoalPlan.EXTREME -> 0.6
            }
            val time = total / perWeek * WEEK_S
            endDate.add(Calendar.SECOND, time.roundToInt())
            // Mutates the passed entity in place, which the callers need because they save that
            // same instance afterwards.
            entity.weightGoal = goal.copy(goalDate = endDate.time.timestamp, plan = plan)
        }
    }

    /**
     * The goal is stored in the SDK before the local copy is cleared, so a failed upload leaves
     * the local goal intact and skips navigation.
     */
    private fun addNewGoal(data: WeightIntroEntity.GoalData): Completable =
        Single.just(data)
            .subscribeOn(scheduler)
            .map { it.toHDWeightGoal() }
            .flatMapCompletable { goal -> SyrarenSdk.get().HEALTH_DATA.addWeightGoal(goal) }
            .andThen(deleteWeightGoal())
            .andThen(Completable.fromAction { router.backTo(WeightScreen) })

    /**
     * Reads the intro data again instead of reusing the entity, then saves it with only the goal
     * removed.
     */
    private fun deleteWeightGoal(): Completable =
        storage.weightIntroData.map { it.copy(weightGoal = null) }
            .flatMapCompletable { storage.saveWeightIntroData(it) }

    fun cancel() {
        router.cancelFlow()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showCancelSaving(true) }
            .doFinally { viewState.showCancelSaving(false) }
            .unsubscribeOnDetach()
    }

    /**
     * Saves the current plan before leaving, so attachView restores this choice when the screen
     * opens again.
     */
    fun goBack() {
        storage.weightIntroData
            .subscribeOn(scheduler)
            .doOnSuccess { data -> updateGoal(data) }
            .flatMapCompletable { data -> storage.saveWeightIntroData(data) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSaving(true) }
            .doFinally { viewState.showSaving(false) }
            .doOnComplete { router.backTo(SelectGoalIntroScreen) }
            .unsubscribeOnDetach()
    }

    @SuppressLint("CheckResult")
    fun saveState() {
        storage.weightIntroData
            .doOnSuccess { data -> updateGoal(data) }
            .flatMapCompletable { data -> storage.saveWeightIntroData(data) }
            .blockingGet()
    }

    companion object {
        /**
         * Seconds in one week: 7 × 24 × 3600.
         */
        private const val WEEK_S = 604800L
    }

}
