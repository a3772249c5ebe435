/*
 * Relays each SearchView call from a presenter to every attached view, while Moxy's command queue
 * decides what is kept for views that attach later. Each override builds a command object and
 * hands it to mViewCommands.beforeApply. It then calls the same method on each view in mViews and
 * finishes with afterApply. The inner command classes replay one call on a view and carry the
 * method name and strategy class the queue works with. Only warnUserPermission uses
 * AddToEndSingleStrategy; every other command uses SkipStrategy.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

class `SearchView$$State` : MvpViewState<SearchView>(), SearchView {

    override fun setSaved(device: SyrarenDevice) {
        val command = SetSavedCommand(device)
        // beforeApply runs before the view check so the strategy sees the command even with no
        // view attached; under SkipStrategy nothing is stored, so a call made while no view is
        // attached is lost.
        mViewCommands.beforeApply(command)

        // With no attached views the method returns here, so afterApply is not reached for this
        // command.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSaved(device)
        }

        mViewCommands.afterApply(command)
    }

    override fun addDevice(device: SyrarenDevice) {
        val command = AddDeviceCommand(device)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.addDevice(device)
        }

        mViewCommands.afterApply(command)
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

    override fun goNothingFound() {

        val command = GoNothingFoundCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.goNothingFound()
        }

        mViewCommands.afterApply(command)
    }

    override fun clearDevices() {
        val command = ClearDevicesCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.clearDevices()
        }

        mViewCommands.afterApply(command)
    }

    override fun error() {
        val command = ErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.error()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The same consumer instance goes to every attached view, so with two views it is handed out
     * twice; with none, SkipStrategy drops the command and no view receives the consumer.
     */
    override fun requestLocation(consumer: (Boolean) -> Unit) {
        val command = RequestLocationCommand(consumer)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.requestLocation(consumer)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This is the only method using AddToEndSingleStrategy, so under Moxy's rules the latest
     * warning stays queued, replacing earlier queued copies, and is reapplied to a view that
     * attaches later even when none was attached at call time.
     */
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

    override fun showProgress() {
        val command = ShowProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showProgress()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideProgress()
        }

        mViewCommands.afterApply(command)
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<SearchView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<SearchView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showProgress()
        }
    }

    inner class WarnUserPermissionCommand internal constructor() : ViewCommand<SearchView>("warnUserPermission", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.warnUserPermission()
        }
    }

    /**
     * Stores the consumer so that apply passes the same callback the presenter supplied.
     */
    inner class RequestLocationCommand internal constructor(val consumer: (Boolean) -> Unit) : ViewCommand<SearchView>("requestLocation", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.requestLocation(consumer)
        }
    }

    inner class ErrorCommand internal constructor() : ViewCommand<SearchView>("error", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.error()
        }
    }

    inner class ClearDevicesCommand internal constructor() : ViewCommand<SearchView>("clearDevices", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.clearDevices()
        }
    }

    inner class GoNothingFoundCommand internal constructor() : ViewCommand<SearchView>("goNothingFound", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.goNothingFound()
        }
    }

    inner class GoConnectCommand internal constructor() : ViewCommand<SearchView>("goConnect", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.goConnect()
        }
    }

    /**
     * Holds the device reference from call time; apply passes that same object to the view.
     */
    inner class AddDeviceCommand internal constructor(val device: SyrarenDevice) : ViewCommand<SearchView>("addDevice", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.addDevice(device)
        }
    }

    inner class SetSavedCommand internal constructor(val device: SyrarenDevice) : ViewCommand<SearchView>("setSaved", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.setSaved(device)
        }
    }
}
