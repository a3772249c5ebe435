/*
 * Drives the last intro screen of the weight goal flow. On attach it pairs the stored intro data
 * with the SDK user so the view gets the chosen goal and the weight units. finish() writes that
 * goal to SDK health data, rewrites the stored intro entity, then navigates back to the weight
 * screen. A missing goal or missing units send the user back to goal selection. Every navigation
 * goes through a router that is looked up in Koin each time it is accessed.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.presentation.views.weight.StartLoseWeightIntroView
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class StartLoseWeightIntroPresenter : BasePresenter<StartLoseWeightIntroView>() {

    private val storage: SyrarenLocalStore by inject()
    /**
     * Resolved from Koin on every access and never cached.
     */
    private val router: WeightRouter
        get() {
            val scopeId = scopeId
            // falls back to the shared weight scope when the presenter has no own scope id
            val scope = getKoin().getScope(scopeId ?: "weight_scope")
            return scope.get()
        }

    override fun attachView(view: StartLoseWeightIntroView) {
        super.attachView(view)

        // Zip waits for both Singles, so the view is initialised only after the stored intro data
        // and the user have both loaded; an error from either ends the chain without calling init.
        val disposable = Single.zip(storage.weightIntroData, SyrarenSdk.get().USER.getUser(),
                BiFunction<WeightIntroEntity, SyrarenUser, StartLoseWeightIntoData> { weightIntro, user ->
                    StartLoseWeightIntoData(weightIntro.weightGoal, user.userSettings.unitSettings.weightUnits)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Without both values the screen cannot show a goal, so navigation returns to
                    // goal selection instead of initialising the view.
                    if (it.goal == null || it.weightUnits == null) router.backTo(WeightScreens.SelectGoalIntroScreen)
                    else viewState.init(it.goal, it.weightUnits)
                }
        unsubscribeOnDetach(disposable)
    }

    /**
     * The saving indicator shows from subscription until the chain ends, whether it succeeds or
     * fails. Only success navigates back to the weight screen; a failure is just logged and the
     * user stays on this screen.
     */
    fun finish() {
        val disposable = storage.weightIntroData
                .subscribeOn(scheduler)
                .flatMapCompletable {
                    // With no stored goal nothing is written and the chain completes at once, so
                    // navigation still happens.
                    it.weightGoal?.let { addNewGoal(it) } ?: Completable.complete()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showSaving(true) }
                .doFinally { viewState.showSaving(false) }
                .subscribe({
                    router.backTo(WeightScreens.WeightScreen)
                }, { Timber.e(it) })
        onDetachDisposable(disposable)
    }

    /**
     * The stored intro data is rewritten only after addWeightGoal completes, so a failed SDK write
     * leaves it as it was.
     */
    private fun addNewGoal(goal: WeightIntroEntity.GoalData): Completable {
        return Single.just(goal)
                .subscribeOn(scheduler)
                .map { it.toHDWeightGoal() }
                .flatMapCompletable { SyrarenSdk.get().HEALTH_DATA.addWeightGoal(it) }
                .andThen(updateWeightIntroData())
    }

    private fun updateWeightIntroData(): Completable {
        // Reads the stored entity again instead of reusing the earlier value, then saves a copy
        // whose first two constructor properties are set to true and null.
        return storage.weightIntroData.map { it.copy(true, null) }
                .flatMapCompletable { storage.saveWeightIntroData(it) }
    }

    fun goBack() {
        router.backTo(WeightScreens.SelectPlanIntroScreen)
    }

    /**
     * Both fields are nullable because either source may lack a value; attachView checks both
     * before the view uses them.
     */
    private data class StartLoseWeightIntoData(val goal: WeightIntroEntity.GoalData?, val weightUnits: WeightUnits?)
}
