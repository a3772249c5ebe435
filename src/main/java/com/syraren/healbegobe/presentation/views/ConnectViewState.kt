/*
 * Relays each ConnectView call to all attached views after registering a matching ViewCommand with
 * mViewCommands. Each override builds its command, calls beforeApply, returns when no view is
 * attached, calls the same method on each view in mViews, and then calls afterApply. Every command
 * uses SkipStrategy, so no call is saved for views that attach afterwards. Each command class is
 * declared right after the method that creates it.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

/**
 * Inherits mViews and mViewCommands from MvpViewState; the overrides appear in a different order
 * from the interface, which does not change behavior.
 */
class `ConnectView$$State` : MvpViewState<ConnectView>(), ConnectView {
    override fun setGoBe3(isGoBe3: Boolean) {
        // The command stores isGoBe3, so its apply forwards the same flag value.
        val command = SetGoBe3Command(isGoBe3) 
        mViewCommands.beforeApply(command)
 
        // A null or empty view set ends the call before afterApply; nothing is queued, so the flag
        // is lost for views attached later.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        for (view in mViews) {
            view.setGoBe3(isGoBe3) 
        }
 
        mViewCommands.afterApply(command)
    } 

    /**
     * The command name matches the method name, which the strategy and queue use to identify it.
     */
    inner class SetGoBe3Command(val isGoBe3: Boolean) : ViewCommand<ConnectView>("setGoBe3", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.setGoBe3(isGoBe3)
        }
    }
    override fun goForward() {
        val command = GoForwardCommand()
        mViewCommands.beforeApply(command)
 
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        for (view in mViews) {
            view.goForward() 
        }
 
        mViewCommands.afterApply(command)
    } 

    inner class GoForwardCommand : ViewCommand<ConnectView>("goForward", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.goForward()
        }
    }
    /**
     * The command keeps the device reference passed in and hands that same reference to each view.
     */
    override fun statusWaiting(device: SyrarenDevice) {
        val command = StatusWaitingCommand(device) 
        mViewCommands.beforeApply(command)
 
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        for (view in mViews) {
            view.statusWaiting(device) 
        }
 
        mViewCommands.afterApply(command)
    } 

    inner class StatusWaitingCommand(val device: SyrarenDevice) : ViewCommand<ConnectView>("statusWaiting", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.statusWaiting(device)
        }
    }
    override fun statusConnecting(device: SyrarenDevice) {
        val command = StatusConnectingCommand(device) 
        mViewCommands.beforeApply(command)
 
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        // Every attached view receives the same device object.
        for (view in mViews) {
            view.statusConnecting(device) 
        }
 
        mViewCommands.afterApply(command)
    } 

    inner class StatusConnectingCommand(val device: SyrarenDevice) : ViewCommand<ConnectView>("statusConnecting", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.statusConnecting(device)
        }
    }
    /**
     * goFwSetup takes no arguments, so its command carries no state.
     */
    override fun goFwSetup() {
        val command = GoFwSetupCommand()
        mViewCommands.beforeApply(command)
 
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        for (view in mViews) {
            view.goFwSetup() 
        }
 
        mViewCommands.afterApply(command)
    } 

    inner class GoFwSetupCommand : ViewCommand<ConnectView>("goFwSetup", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.goFwSetup()
        }
    }
    override fun goSetupPin() {
        val command = GoSetupPinCommand()
        mViewCommands.beforeApply(command)
 
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        for (view in mViews) {
            view.goSetupPin() 
        }
 
        mViewCommands.afterApply(command)
    } 

    inner class GoSetupPinCommand : ViewCommand<ConnectView>("goSetupPin", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.goSetupPin()
        }
    }
    /**
     * goPin follows the same pattern; with no views attached, the navigation request is dropped.
     */
    override fun goPin() {
        val command = GoPinCommand()
        mViewCommands.beforeApply(command)
 
        if (mViews == null || mViews.isEmpty()) {
            return
        }
 
        for (view in mViews) {
            view.goPin() 
        }
 
        mViewCommands.afterApply(command)
    } 

    inner class GoPinCommand : ViewCommand<ConnectView>("goPin", SkipStrategy::class.java) {
        override fun apply(view: ConnectView) {
            view.goPin()
        }
    }
}
