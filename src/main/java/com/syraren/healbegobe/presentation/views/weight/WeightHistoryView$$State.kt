/*
 * Queues the weight-history view's calls and passes them on to every attached view. Each method
 * builds a command, lets the queue apply its strategy, returns if no view is attached, and
 * otherwise calls every view. init uses AddToEndSingleStrategy and is kept for replay. onError
 * uses SkipStrategy, so it reaches only the views attached at the moment of the call and is never
 * replayed.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `WeightHistoryView$$State` : MvpViewState<WeightHistoryView>(), WeightHistoryView {

    override fun onError() {
        val command = OnErrorCommand()
        // With SkipStrategy this step stores nothing, so if hasNotView() is true below, the error
        // is dropped rather than delivered later.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onError()
        }

        viewCommands.afterApply(command)
    }

    override fun init(weights: List<HDWeight>, weightUnits: WeightUnits) {
        val command = InitCommand(weights, weightUnits)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.init(weights, weightUnits)
        }

        viewCommands.afterApply(command)
    }

    inner class InitCommand internal constructor(
        val weights: List<HDWeight>, val weightUnits: WeightUnits
    ) : ViewCommand<WeightHistoryView>("init", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightHistoryView) {
            view.init(weights, weightUnits)
        }
    }

    inner class OnErrorCommand internal constructor() :
        ViewCommand<WeightHistoryView>("onError", SkipStrategy::class.java) {
        override fun apply(view: WeightHistoryView) {
            view.onError()
        }
    }

}
