/*
 * Picks the first weight screen to open when the view first attaches. It reads the stored weight
 * intro data. If the intro flow is unfinished, it checks the latest weight goal from the SDK, and
 * an active goal marks the flow finished and saves it. The finished flag and the stored goal then
 * choose one of four navigations. The subscription is handed to onDestroyDisposable.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.Single
import moxy.InjectViewState
import moxy.MvpView
import org.koin.core.component.inject
import ru.terrakok.cicerone.Screen
import timber.log.Timber

@InjectViewState
class CheckGoalPresenter : BasePresenter<MvpView>() {

    /**
     * Resolved from the Koin scope on every access, using "weight_scope" when scopeId is null.
     */
    private val router: WeightRouter
        get() = getKoin().getScope(scopeId ?: "weight_scope")
            .get()

    private val googlePlayServicesUtils: GooglePlayServicesUtils by inject()

    private val storage: SyrarenLocalStore by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        storage.weightIntroData
            .subscribeOn(scheduler)
            .flatMap {
                // Entities already finished skip the SDK lookup and the save.
                if (it.hasFlowFinished) Single.just(it) else updateWeightIntroData(it)
            }
            .subscribe(
                {
                    // The four combinations of the finished flag and a null or set goal each map
                    // to one branch. For example, finished with no goal replaces the stack with
                    // the weight screen.
                    if (it.hasFlowFinished && it.weightGoal == null) {
                        // weight screen
                        router.newRootScreen(WeightScreens.WeightScreen)
                    } else if (it.hasFlowFinished && it.weightGoal != null) {
                        // select goal screen
                        router.navigateTo(WeightScreens.SelectGoalIntroScreen)
                    } else if (!it.hasFlowFinished && it.weightGoal == null) {
                        // start weight flow
                        router.navigateTo(WeightScreens.ConfirmWeightIntroScreen)
                    } else {
                        // weight flow not finished, but goal is set
                        val list = mutableListOf<Screen>(
                            WeightScreens.ConfirmWeightIntroScreen
                        )

                        // The Google Fit step is added only when Play services are installed, so
                        // the chain holds four or five screens.
                        if (googlePlayServicesUtils.hasGooglePlayInstalled()) {
                            list += WeightScreens.TrackGoogleFitIntroScreen
                        }

                        list += WeightScreens.WantLoseWeightIntroScreen
                        list += WeightScreens.SelectGoalIntroScreen
                        list += WeightScreens.SelectPlanIntroScreen

                        router.newChain(*list.toTypedArray())
                    }
                },
                Timber::e
            ).let { onDestroyDisposable(it) }
    }

    private fun updateWeightIntroData(entity: WeightIntroEntity): Single<WeightIntroEntity> {
        // The first emitted goal is used, or EMPTY if the stream completes without one. EMPTY
        // fails the check below, so the entity is returned unchanged.
        return SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal()
            .first(WeightGoal.EMPTY)
            .flatMap { weightGoal ->
                if (!weightGoal.isEmpty() && weightGoal.isActive && !entity.hasFlowFinished)
                    // toSingleDefault emits the copy only after the save completes. A save error
                    // goes to Timber::e and no navigation happens.
                    entity.copy(hasFlowFinished = true)
                        .let { walkthrough ->
                            storage.saveWeightIntroData(walkthrough).toSingleDefault(walkthrough)
                        }
                else
                    Single.just(entity)
            }
    }

}
