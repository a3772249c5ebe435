/*
 * Forwards checkBluetoothPerm to attached MainView instances. Under SkipStrategy the command is
 * never kept, so a call made while no view is attached is dropped and its consumer is never
 * invoked.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `MainView$$State`: MvpViewState<MainView>(), MainView {

    override fun checkBluetoothPerm(consumer: (Boolean) -> Unit) {
        // The consumer lambda is held by the command and handed unchanged to each attached view.
        val command: ViewCommand<MainView> = CheckBluetoothPermCommand(consumer)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.checkBluetoothPerm(consumer)
        }
        mViewCommands.afterApply(command)
    }

    inner class CheckBluetoothPermCommand(val consumer: (Boolean) -> Unit) : ViewCommand<MainView>("checkBluetoothPerm", SkipStrategy::class.java) {
        override fun apply(view: MainView) {
            view.checkBluetoothPerm(consumer)
        }

    }
}
