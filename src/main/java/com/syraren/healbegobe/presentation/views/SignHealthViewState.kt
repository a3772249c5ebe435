/*
 * Connects a sign-up health presenter to its views. Each call is wrapped in a command, put through
 * Moxy's queue, and sent straight to every attached view. AddToEndSingleStrategy keeps the latest
 * command of each kind for replay, and NavigateForwardCommand alone uses SkipStrategy. Commands of
 * different kinds stay in the queue side by side, so the order of calls decides what a reattached
 * view ends up showing.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * The strategies hard-coded in the inner command classes mirror the annotations on SignHealthView
 * and must be kept in step with them.
 */
class `SignHealthView$$State` : MvpViewState<SignHealthView>(), SignHealthView {
    override fun setWeightUnits(weightUnits: WeightUnits) {
        val command = SetWeightUnitsCommand(weightUnits)
        // Recording the command before the view check keeps its state for a view that attaches
        // later.
        this.viewCommands.beforeApply(command)
        // With no view attached, the method returns before afterApply, and the command waits in
        // the queue for replay.
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setWeightUnits(weightUnits)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun setHeightUnits(heightUnits: HeightUnits) {
        val command = SetHeightUnitsCommand(heightUnits)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setHeightUnits(heightUnits)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * setInfo and setWeightUnits are separate commands, so both stay queued. For example,
     * setInfo(w, h, KG, CM) then setWeightUnits(LB) replays as setInfo with KG and then
     * setWeightUnits(LB). A later setInfo call moves to the end of the queue, so its units are
     * applied last.
     */
    override fun setInfo(
        weight: Any,
        height: Any,
        weightUnits: WeightUnits,
        heightUnits: HeightUnits
    ) {
        val command = SetInfoCommand(weight, height, weightUnits, heightUnits)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setInfo(weight, height, weightUnits, heightUnits)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun setNextEnabled(enabled: Boolean) {
        val command = SetNextEnabledCommand(enabled)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setNextEnabled(enabled)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showProgress(show)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * The last error is kept and shown again to each view that attaches afterwards, until another
     * showError call replaces it.
     */
    override fun showError(error: Throwable) {
        val command = ShowErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showError(error)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * The flag is named error here but arrives as show in the interface; either way it is passed
     * through unchanged to each view.
     */
    override fun showHeightRangeError(heightUnits: HeightUnits, error: Boolean) {
        val command = ShowHeightRangeErrorCommand(heightUnits, error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showHeightRangeError(heightUnits, error)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun showWeightRangeError(weightUnits: WeightUnits, error: Boolean) {
        val command = ShowWeightRangeErrorCommand(weightUnits, error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showWeightRangeError(weightUnits, error)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * Because of SkipStrategy, this call reaches only the views attached at this moment.
     */
    override fun navigateForward() {
        val command = NavigateForwardCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.navigateForward()
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * Built with SkipStrategy, so beforeApply never adds it to the queue.
     */
    inner class NavigateForwardCommand :
        ViewCommand<SignHealthView>("navigateForward", SkipStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.navigateForward()
        }
    }

    /**
     * Weight range errors replace each other, so only the latest units and flag are replayed.
     */
    inner class ShowWeightRangeErrorCommand(val weightUnits: WeightUnits, val error: Boolean) :
        ViewCommand<SignHealthView>("showWeightRangeError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.showWeightRangeError(weightUnits, error)
        }
    }

    inner class ShowHeightRangeErrorCommand(val heightUnits: HeightUnits, val error: Boolean) :
        ViewCommand<SignHealthView>("showHeightRangeError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.showHeightRangeError(heightUnits, error)
        }
    }

    /**
     * The Throwable itself is kept inside the command until a later showError replaces it.
     */
    inner class ShowErrorCommand(val error: Throwable) :
        ViewCommand<SignHealthView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.showError(error)
        }
    }

    inner class ShowProgressCommand(val show: Boolean) :
        ViewCommand<SignHealthView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.showProgress(show)
        }
    }

    inner class SetNextEnabledCommand(val enabled: Boolean) :
        ViewCommand<SignHealthView>("setNextEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.setNextEnabled(enabled)
        }
    }

    /**
     * Stores all four values together, so replay restores them as one consistent set from the last
     * call.
     */
    inner class SetInfoCommand(
        val weight: Any,
        val height: Any,
        val weightUnits: WeightUnits,
        val heightUnits: HeightUnits
    ) : ViewCommand<SignHealthView>("setInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.setInfo(weight, height, weightUnits, heightUnits)
        }
    }

    /**
     * The field is named units, but apply hands it to setHeightUnits just as the override received
     * it.
     */
    inner class SetHeightUnitsCommand(val units: HeightUnits) :
        ViewCommand<SignHealthView>("setHeightUnits", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.setHeightUnits(units)
        }
    }

    /**
     * Weight units keep their own command class, so changing height units never removes this one
     * from the queue.
     */
    inner class SetWeightUnitsCommand(val units: WeightUnits) :
        ViewCommand<SignHealthView>("setWeightUnits", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignHealthView) {
            view.setWeightUnits(units)
        }
    }
}
