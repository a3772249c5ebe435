/*
 * Records and relays Google Fit tracking screen calls for the Moxy view state. Each of the seven
 * overrides builds a command and queues it. When views are attached, it then calls the same method
 * on each of them. Otherwise the command waits in the queue, and its apply method runs when a view
 * attaches. Every command uses AddToEndSingleStrategy, so the queue holds at most one command of
 * each class; the last blockScreen, progress or skip-saving value wins, and each error or connect
 * event is kept once.
 */
package com.syraren.healbegobe.presentation.views.weight

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TrackGoogleFitView$$State` : MvpViewState<TrackGoogleFitView>(), TrackGoogleFitView {


    /**
     * blockScreen is inherited through BlockScreenView and is queued with the same strategy as the
     * Google Fit calls.
     */
    inner class BlockScreenCommand(val block: Boolean): ViewCommand<TrackGoogleFitView>("blockScreen",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.blockScreen(block)
        }
    }
    
    inner class ShowSkipSavingCommand(val show: Boolean): ViewCommand<TrackGoogleFitView>("showSkipSaving",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.showSkipSaving(show)
        }
    }
    
    inner class ShowProgressCommand(val show: Boolean): ViewCommand<TrackGoogleFitView>("showProgress",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.showProgress(show)
        }
    }
    
    /**
     * Carries no arguments, so two calls in a row leave a single queued entry. That entry stays
     * queued after delivery, so each later attach replays the error to the view.
     */
    inner class OnGooglePlayServicesNotAvailableErrorCommand(): ViewCommand<TrackGoogleFitView>("onGooglePlayServicesNotAvailableError",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.onGooglePlayServicesNotAvailableError()
        }
    }
    
    inner class OnGoogleFitInitializationErrorCommand(): ViewCommand<TrackGoogleFitView>("onGoogleFitInitializationError",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.onGoogleFitInitializationError()
        }
    }
    
    inner class OnGoogleFitAuthErrorCommand(): ViewCommand<TrackGoogleFitView>("onGoogleFitAuthError",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.onGoogleFitAuthError()
        }
    }
    
    /**
     * Like the error commands, the connect event stays queued after it is shown and is replayed on
     * each new attach.
     */
    inner class OnConnectToGoogleFitCommand(): ViewCommand<TrackGoogleFitView>("onConnectToGoogleFit",AddToEndSingleStrategy::class.java) {
        override fun apply(view: TrackGoogleFitView) {
            return view.onConnectToGoogleFit()
        }
    }
    

    override fun blockScreen(block:Boolean) {
        val command = BlockScreenCommand(block)

        // beforeApply runs even without a view, which lets a blocked state reach a screen that
        // attaches later.
        viewCommands.beforeApply(command)

        // When no view is attached, the method stops here and afterApply does not run.
        if (hasNotView()) return

        views.forEach { it.blockScreen(block) }

        viewCommands.afterApply(command)
    }
    
    override fun showSkipSaving(show: Boolean) {
        val command = ShowSkipSavingCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSkipSaving(show) }

        viewCommands.afterApply(command)
    }
    
    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress(show) }

        viewCommands.afterApply(command)
    }
    
    /**
     * Error signals take the same queue-then-dispatch path as the state setters.
     */
    override fun onGooglePlayServicesNotAvailableError() {
        val command = OnGooglePlayServicesNotAvailableErrorCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGooglePlayServicesNotAvailableError() }

        viewCommands.afterApply(command)
    }
    
    override fun onGoogleFitInitializationError() {
        val command = OnGoogleFitInitializationErrorCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGoogleFitInitializationError() }

        viewCommands.afterApply(command)
    }
    
    override fun onGoogleFitAuthError() {
        val command = OnGoogleFitAuthErrorCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGoogleFitAuthError() }

        viewCommands.afterApply(command)
    }
    
    override fun onConnectToGoogleFit() {
        val command = OnConnectToGoogleFitCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onConnectToGoogleFit() }

        viewCommands.afterApply(command)
    }
    
}
