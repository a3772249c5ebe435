/*
 * Forwards bluetoothEnablingResult to attached views through an unqueued SkipStrategy command, so
 * a result sent while no view is attached is lost.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

class `EnableBluetoothView$$State` : MvpViewState<EnableBluetoothView>(), EnableBluetoothView {
    override fun bluetoothEnablingResult(enabled: Boolean) {
        val command = BluetoothEnablingResultCommand(enabled)
        viewCommands.beforeApply(command)
        // The function body is a block here, so return simply leaves bluetoothEnablingResult
        // before afterApply runs.
        if (hasNotView()) return
        views.forEach { it.bluetoothEnablingResult(enabled) }
        viewCommands.afterApply(command)
    }

    inner class BluetoothEnablingResultCommand(val enabled: Boolean) : ViewCommand<EnableBluetoothView>("bluetoothEnablingResult", SkipStrategy::class.java) {
        override fun apply(view: EnableBluetoothView) {
            view.bluetoothEnablingResult(enabled)
        }
    }

}
