/*
 * Relays each BluetoothView call to every attached view, wrapping the call first in a matching
 * ViewCommand subclass. Every method follows the same order: build the command, pass it to
 * mViewCommands.beforeApply, return early if no view is attached, call the same method on each
 * view, then pass the command to afterApply. All commands carry SkipStrategy, so the command queue
 * stores nothing, and calls made while no view is attached are lost. The command objects hold the
 * arguments, such as the Boolean flags and the permission callback, and apply forwards them
 * unchanged.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Presenters call this object as if it were the view; mViews and mViewCommands come from
 * MvpViewState.
 */
class `BluetoothView$$State` : MvpViewState<BluetoothView>(), BluetoothView {


    /**
     * The command queue uses the name string and strategy class to decide whether to store,
     * replace or drop the command; with SkipStrategy it drops it.
     */
    inner class GoSearchCommand : ViewCommand<BluetoothView>("goSearch", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.goSearch()
        }
    }

    override fun goSearch() {
        val command = GoSearchCommand()
        // beforeApply runs before the null/empty check, so the strategy sees the command even when
        // no view will receive it.
        mViewCommands.beforeApply(command)

        // With no attached views the method returns without calling afterApply; under SkipStrategy
        // nothing is queued, so a view attached later never gets goSearch.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Calls the view method directly rather than through command.apply; both reach the same
        // view method.
        for (view in mViews) {
            view.goSearch()
        }

        mViewCommands.afterApply(command)
    }


    inner class GoConnectCommand : ViewCommand<BluetoothView>("goConnect", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.goConnect()
        }
    }

    override fun goConnect() {
        val command = GoConnectCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.goConnect()
        }

        mViewCommands.afterApply(command)
    }


    inner class WarnUserPermissionCommand : ViewCommand<BluetoothView>("warnUserPermission", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.warnUserPermission()
        }
    }

    override fun warnUserPermission() {
        val command = WarnUserPermissionCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.warnUserPermission()
        }

        mViewCommands.afterApply(command)
    }


    /**
     * The value of on is captured when the command is built, so apply passes that value, e.g.
     * true, rather than any later one.
     */
    inner class SetBluetoothOnCommand(val on: Boolean) : ViewCommand<BluetoothView>("setBluetoothOn", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.setBluetoothOn(on)
        }
    }

    override fun setBluetoothOn(on: Boolean) {
        val command = SetBluetoothOnCommand(on)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setBluetoothOn(on)
        }

        mViewCommands.afterApply(command)
    }


    inner class SetBluetoothOnAnimatedCommand(val on: Boolean) : ViewCommand<BluetoothView>("setBluetoothOnAnimated", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.setBluetoothOnAnimated(on)
        }
    }

    override fun setBluetoothOnAnimated(on: Boolean) {
        val command = SetBluetoothOnAnimatedCommand(on)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setBluetoothOnAnimated(on)
        }

        mViewCommands.afterApply(command)
    }


    inner class StartProgressCommand : ViewCommand<BluetoothView>("startProgress", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.startProgress()
        }
    }

    override fun startProgress() {
        val command = StartProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.startProgress()
        }

        mViewCommands.afterApply(command)
    }


    inner class StopProgressCommand : ViewCommand<BluetoothView>("stopProgress", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.stopProgress()
        }
    }

    override fun stopProgress() {
        val command = StopProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.stopProgress()
        }

        mViewCommands.afterApply(command)
    }


    inner class SetProgressOnCommand(val on: Boolean) : ViewCommand<BluetoothView>("setProgressOn", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.setProgressOn(on)
        }
    }

    override fun setProgressOn(on: Boolean) {
        val command = SetProgressOnCommand(on)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setProgressOn(on)
        }

        mViewCommands.afterApply(command)
    }


    /**
     * The command stores the consumer lambda, and each attached view receives the same consumer
     * instance.
     */
    inner class RequestBluetoothPermCommand(val consumer: (Boolean) -> Unit) : ViewCommand<BluetoothView>("requestBluetoothPerm", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.requestBluetoothPerm(consumer)
        }
    }

    override fun requestBluetoothPerm(consumer: (Boolean) -> Unit) {
        val command = RequestBluetoothPermCommand(consumer)
        mViewCommands.beforeApply(command)

        // If no view is attached, the consumer is never handed to any view, so nothing in this
        // method invokes it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.requestBluetoothPerm(consumer)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetOperableCommand(val b: Boolean) : ViewCommand<BluetoothView>("setOperable", SkipStrategy::class.java) {
        override fun apply(view: BluetoothView) {
            view.setOperable(b)
        }
    }

    /**
     * This method uses the same order as the others: beforeApply, empty check, call on each view,
     * then afterApply.
     */
    override fun setOperable(b: Boolean) {
        val command = SetOperableCommand(b)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setOperable(b)
        }

        mViewCommands.afterApply(command)
    }
}
