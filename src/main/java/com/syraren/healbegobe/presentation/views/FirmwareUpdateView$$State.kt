/*
 * Records each FirmwareUpdateView call as a command, forwards it to every attached view, and keeps
 * it so it can be replayed to views that attach later. Each override builds a command and lets
 * mViewCommands apply that command's strategy in beforeApply. If no view is attached it stops
 * there; otherwise it calls the same method on each view and finishes with afterApply. Every
 * command is tagged with its method name, so under AddToEndSingleStrategy only the latest call of
 * each method is kept. goForward and goBackward use SingleStateStrategy instead, which clears what
 * was kept.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.device_api.ClientState

/**
 * Presenters call this object as if it were the view. The parent MvpViewState supplies mViews, the
 * currently attached views, and mViewCommands, the queue that is replayed when a view attaches.
 */
class `FirmwareUpdateView$$State`: MvpViewState<FirmwareUpdateView>(),
    FirmwareUpdateView {

    override fun goForward() {
        val command: ViewCommand<FirmwareUpdateView> = GoForwardCommand()
        // beforeApply runs before the view check so the command is queued even with no view
        // present. Under SingleStateStrategy the queue is emptied first. For example, queued
        // onDownloading, postProgress(30) and onError are all dropped, and only goForward remains.
        mViewCommands.beforeApply(command)
        // With no view attached the method returns here and afterApply is skipped. The command
        // queued above is what reaches a view once one attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.goForward()
        }
        mViewCommands.afterApply(command)
    }

    override fun goBackward() {
        // Uses the same SingleStateStrategy as goForward, so goBackward also removes a queued
        // goForward. Whichever of the two was called last is the only command left.
        val command: ViewCommand<FirmwareUpdateView> = GoBackwardCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.goBackward()
        }
        mViewCommands.afterApply(command)
    }

    override fun postProgress(percent: Int) {
        // The percent is captured in the command and passed on as given, with no range check here.
        // Because the tag is postProgress, calling postProgress(10) then postProgress(40) with no
        // view leaves only PostProgressCommand(40) to replay.
        val command: ViewCommand<FirmwareUpdateView> = PostProgressCommand(percent)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.postProgress(percent)
        }
        mViewCommands.afterApply(command)
    }

    override fun onDownloading() {
        // onDownloading, onInstalling and onFlashing have separate tags, so all three can stay
        // queued, replayed in the order of their last calls. For example, onDownloading,
        // onInstalling, onDownloading becomes the queue [onInstalling, onDownloading].
        val command: ViewCommand<FirmwareUpdateView> = OnDownloadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onDownloading()
        }
        mViewCommands.afterApply(command)
    }

    override fun onInstalling() {
        val command: ViewCommand<FirmwareUpdateView> = OnInstallingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onInstalling()
        }
        mViewCommands.afterApply(command)
    }

    override fun onFlashing() {
        val command: ViewCommand<FirmwareUpdateView> = OnFlashingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onFlashing()
        }
        mViewCommands.afterApply(command)
    }

    override fun onError(state: FirmwareUpdateState, error: Long) {
        // The state and the error code are stored together. A later onError replaces this one
        // whatever its state, because the tag does not include the arguments.
        val command: ViewCommand<FirmwareUpdateView> = OnErrorCommand(state, error)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onError(state, error)
        }
        mViewCommands.afterApply(command)
    }

    override fun onNotAvailable() {
        val command: ViewCommand<FirmwareUpdateView> = OnNotAvailableCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onNotAvailable()
        }
        mViewCommands.afterApply(command)
    }

    override fun onGoBeDisconnected(
        showProgress: Boolean,
        name: String,
        vararg clientStates: ClientState
    ) {
        // The vararg arrives as an array, and that array is what the command stores. It is spread
        // back with * for each view call and again on replay, so views get the same states in the
        // same order. An empty vararg gives an empty array.
        val command: ViewCommand<FirmwareUpdateView> = OnGoBeDisconnectedCommand(showProgress, name, clientStates)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onGoBeDisconnected(showProgress, name, *clientStates)
        }
        mViewCommands.afterApply(command)
    }

    override fun onGoBeConnected() {
        // onGoBeConnected and onGoBeDisconnected have different tags, so a later connect does not
        // remove a queued disconnect. Both replay, in the order they were last called.
        val command: ViewCommand<FirmwareUpdateView> = OnGoBeConnectedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onGoBeConnected()
        }
        mViewCommands.afterApply(command)
    }

    override fun onUploadingSuccess() {
        val command: ViewCommand<FirmwareUpdateView> = OnUploadingSuccessCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onUploadingSuccess()
        }
        mViewCommands.afterApply(command)
    }

    override fun onCheckingAvail() {
        val command: ViewCommand<FirmwareUpdateView> = OnCheckingAvailCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onCheckingAvail()
        }
        mViewCommands.afterApply(command)
    }

    override fun onChecking() {
        val command: ViewCommand<FirmwareUpdateView> = OnCheckingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onChecking()
        }
        mViewCommands.afterApply(command)
    }

    override fun onFinalError() {
        // Tagged apart from onError, so a queued onError and onFinalError can both be replayed.
        val command: ViewCommand<FirmwareUpdateView> = OnFinalErrorCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onFinalError()
        }
        mViewCommands.afterApply(command)
    }

    override fun onRequired(count: Int) {
        // count is stored in the command; after several calls only the latest count is replayed.
        val command: ViewCommand<FirmwareUpdateView> = OnRequiredCommand(count)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onRequired(count)
        }
        mViewCommands.afterApply(command)
    }

    override fun onChargeRequired(batteryLevel: Int, isCharging: Boolean) {
        // The battery level and charging flag are kept as one command, so a later call replaces
        // both values at once.
        val command: ViewCommand<FirmwareUpdateView> = OnChargeRequiredCommand(batteryLevel, isCharging)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.onChargeRequired(batteryLevel, isCharging)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each inner command class holds the call's arguments and, in apply, repeats that call on a
     * view being restored. The string passed to ViewCommand is the tag the strategies match on,
     * and the class passed with it selects the strategy.
     */
    inner class OnChargeRequiredCommand(val batteryLevel: Int, val isCharging: Boolean) : ViewCommand<FirmwareUpdateView>("onChargeRequired", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onChargeRequired(batteryLevel, isCharging)
        }

    }
    inner class OnRequiredCommand(val count: Int) : ViewCommand<FirmwareUpdateView>("onRequired", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onRequired(count)
        }

    }
    inner class OnFinalErrorCommand : ViewCommand<FirmwareUpdateView>("onFinalError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onFinalError()
        }

    }
    inner class OnCheckingCommand : ViewCommand<FirmwareUpdateView>("onChecking", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onChecking()
        }

    }
    inner class OnCheckingAvailCommand : ViewCommand<FirmwareUpdateView>("onCheckingAvail", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onCheckingAvail()
        }

    }
    inner class OnUploadingSuccessCommand : ViewCommand<FirmwareUpdateView>("onUploadingSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onUploadingSuccess()
        }

    }
    inner class OnGoBeConnectedCommand : ViewCommand<FirmwareUpdateView>("onGoBeConnected", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onGoBeConnected()
        }

    }
    inner class OnGoBeDisconnectedCommand(val showProgress: Boolean,val name: String, val clientStates: Array<out ClientState>) : ViewCommand<FirmwareUpdateView>("onGoBeDisconnected", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onGoBeDisconnected(showProgress, name, *clientStates)
        }

    }
    inner class OnNotAvailableCommand : ViewCommand<FirmwareUpdateView>("onNotAvailable", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onNotAvailable()
        }

    }
    inner class OnErrorCommand(val state: FirmwareUpdateState, val error: Long) : ViewCommand<FirmwareUpdateView>("onError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onError(state, error)
        }

    }
    inner class OnFlashingCommand : ViewCommand<FirmwareUpdateView>("onFlashing", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onFlashing()
        }

    }
    inner class OnInstallingCommand : ViewCommand<FirmwareUpdateView>("onInstalling", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onInstalling()
        }

    }
    inner class OnDownloadingCommand : ViewCommand<FirmwareUpdateView>("onDownloading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.onDownloading()
        }

    }
    inner class PostProgressCommand(val percent: Int) : ViewCommand<FirmwareUpdateView>("postProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.postProgress(percent)
        }

    }
    /**
     * GoBackwardCommand and GoForwardCommand are the only commands here bound to
     * SingleStateStrategy, matching the method-level annotations on FirmwareUpdateView.
     */
    inner class GoBackwardCommand : ViewCommand<FirmwareUpdateView>("goBackward", SingleStateStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.goBackward()
        }

    }
    inner class GoForwardCommand : ViewCommand<FirmwareUpdateView>("goForward", SingleStateStrategy::class.java) {
        override fun apply(view: FirmwareUpdateView) {
            view.goForward()
        }

    }
}
