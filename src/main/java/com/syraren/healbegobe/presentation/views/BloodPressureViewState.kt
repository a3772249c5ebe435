/*
 * Implements BloodPressureView as a Moxy view state. Each call wraps its arguments in a command
 * and lets the command queue apply that command's strategy. The call is then forwarded to every
 * attached view, and the queue is notified afterwards. Commands with AddToEndSingleStrategy stay
 * queued and replace any earlier command with the same tag, so replaying them brings a later view
 * up to date. SkipStrategy commands are dropped. The inner command classes carry the arguments and
 * the tag used for that replay.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `BloodPressureView$$State` : MvpViewState<BloodPressureView>(), BloodPressureView {

    override fun showProgress(show: Boolean): Unit =
        ShowProgressCommand(show).run {
            // The command is stored before the view check, so it is queued even when no view is
            // attached and can be replayed later.
            viewCommands.beforeApply(this)
            // Because run is inline, this return exits showProgress itself, so afterApply is not
            // reached when no view is attached.
            if (hasNotView()) return
            // views holds every attached view, and each one receives the same arguments.
            views.forEach { it.showProgress(show) }
            viewCommands.afterApply(this)
        }

    override fun postProgress(progress: Int): Unit =
        PostProgressCommand(progress).run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.postProgress(progress) }
            viewCommands.afterApply(this)
        }

    /**
     * The BloodPressure reference stays in the queued command until a later update call replaces
     * it.
     */
    override fun update(bloodPressure: BloodPressure): Unit =
        UpdateCommand(bloodPressure).run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.update(bloodPressure) }
            viewCommands.afterApply(this)
        }

    override fun showMeasurementImpossibleError(): Unit =
        ShowMeasurementImpossibleErrorCommand().run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showMeasurementImpossibleError() }
            viewCommands.afterApply(this)
        }

    override fun showMeasureFailedError(): Unit =
        ShowMeasureFailedErrorCommand().run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.showMeasureFailedError() }
            viewCommands.afterApply(this)
        }

    override fun onMeasurementError(): Unit =
        OnMeasurementErrorCommand().run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.onMeasurementError() }
            viewCommands.afterApply(this)
        }

    /**
     * AddToEndSingleStrategy matches on the tag "showProgress", so calling showProgress(true) and
     * then showProgress(false) leaves only the false command queued.
     */
    inner class ShowProgressCommand(val show: Boolean) : ViewCommand<BloodPressureView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BloodPressureView) = view.showProgress(show)
    }

    inner class PostProgressCommand(val progress: Int) : ViewCommand<BloodPressureView>("postProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BloodPressureView) = view.postProgress(progress)
    }

    inner class UpdateCommand(val bloodPressure: BloodPressure) : ViewCommand<BloodPressureView>("update", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BloodPressureView) = view.update(bloodPressure)
    }

    /**
     * With SkipStrategy this command is never stored, so a view attached after the error misses
     * it.
     */
    inner class ShowMeasurementImpossibleErrorCommand : ViewCommand<BloodPressureView>("showMeasurementImpossibleError", SkipStrategy::class.java) {
        override fun apply(view: BloodPressureView) = view.showMeasurementImpossibleError()
    }

    inner class ShowMeasureFailedErrorCommand : ViewCommand<BloodPressureView>("showMeasureFailedError", SkipStrategy::class.java) {
        override fun apply(view: BloodPressureView) = view.showMeasureFailedError()
    }

    /**
     * Unlike the two alerts above, this command is kept under AddToEndSingleStrategy, so it
     * replays to a reattached view.
     */
    inner class OnMeasurementErrorCommand : ViewCommand<BloodPressureView>("onMeasurementError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BloodPressureView) = view.onMeasurementError()
    }
}
