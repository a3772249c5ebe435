/*
 * Moxy view-state proxy for ServiceInformationView. Each method records a command in viewCommands,
 * forwards the call to all attached views if there are any, then reports the command applied.
 * Queued commands are replayed through apply when a view attaches. With AddToEndSingleStrategy
 * each kind keeps only its newest instance, so the queue holds at most four commands, one per
 * method.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ServiceInformationView$$State` : MvpViewState<ServiceInformationView>(), ServiceInformationView {

    override fun updateData(data: ServiceInfo, connected: Boolean) {
        // data and connected travel together in one command, so a replay always restores a
        // matching pair rather than mixing values from different calls.
        val command = UpdateDataCommand(data, connected)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.updateData(data, connected)
        }

        viewCommands.afterApply(command)
    }

    override fun showErrorMessage() {
        // Messages are queued as well, so the latest one is shown again to a view that attaches
        // after the call.
        val command = ShowErrorMessageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.showErrorMessage()
        }

        viewCommands.afterApply(command)
    }

    override fun showResetMessage() {
        val command = ShowResetMessageCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.showResetMessage()
        }

        viewCommands.afterApply(command)
    }

    override fun setSendLogsButtonEnabled(isEnabled: Boolean) {
        val command = SetSendLogsButtonEnabledCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.setSendLogsButtonEnabled(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    inner class SetSendLogsButtonEnabledCommand internal constructor(val isEnabled: Boolean) : ViewCommand<ServiceInformationView>("setSendLogsButtonEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServiceInformationView) {
            view.setSendLogsButtonEnabled(isEnabled)
        }
    }

    inner class ShowResetMessageCommand internal constructor() : ViewCommand<ServiceInformationView>("showResetMessage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServiceInformationView) {
            view.showResetMessage()
        }
    }

    inner class ShowErrorMessageCommand internal constructor() : ViewCommand<ServiceInformationView>("showErrorMessage", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServiceInformationView) {
            view.showErrorMessage()
        }
    }

    /**
     * Keeps the given ServiceInfo for replay; the next updateData call replaces this command in
     * the queue.
     */
    inner class UpdateDataCommand internal constructor(val data: ServiceInfo, val connected: Boolean) : ViewCommand<ServiceInformationView>("updateData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServiceInformationView) {
            view.updateData(data, connected)
        }
    }

}
