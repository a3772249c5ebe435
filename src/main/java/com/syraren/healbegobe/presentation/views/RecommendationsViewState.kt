/*
 * Moxy view-state proxy for RecommendationsView: init records an InitCommand in the command queue
 * before forwarding the call to every attached view, so the command can be replayed through apply
 * on views that attach afterwards. With the single-per-kind strategy, only the newest container
 * and age stay queued.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RecommendationsView$$State` : MvpViewState<RecommendationsView>(), RecommendationsView {

    override fun init(container: Container<SleepRecommendations>, age: Int) {
        val command = InitCommand(container, age)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.init(container, age)
        }

        viewCommands.afterApply(command)
    }

    inner class InitCommand internal constructor(val sleepRecommendations: Container<SleepRecommendations>, val age: Int) : ViewCommand<RecommendationsView>("init", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RecommendationsView) {
            view.init(sleepRecommendations, age)
        }
    }

}
