/*
 * Sits between a settings presenter and its views. Each SettingsView call is wrapped in a command
 * object, passed through Moxy's command queue, and delivered to every attached view. If no view is
 * attached, the queue still holds the command, and Moxy replays it through the command's apply
 * method when a view attaches. Every command class is built with AddToEndSingleStrategy except
 * ReportBugCommand, which uses SkipStrategy. Whether a call survives a detach depends only on the
 * strategy class passed to that command's constructor.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * The strategy named in each inner command class has to match the annotation on the same
 * SettingsView method; if only one is changed, the two disagree about how that call is kept.
 */
class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView {
    /**
     * Every override below follows the same three steps: record the command, return early if no
     * view is attached, otherwise call each view directly and then notify the queue.
     */
    override fun setWeightUnits(weightUnits: WeightUnits) {
        val command = SetWeightUnitsCommand(weightUnits)
        // beforeApply runs before the view check so a call made while detached is still recorded.
        // For example, setWeightUnits(A), setHeightUnits(H), then setWeightUnits(B) leave the
        // queue as [H, B]. A view that attaches later receives setHeightUnits(H) and then
        // setWeightUnits(B), and never sees A.
        this.viewCommands.beforeApply(command)
        // When no view is attached, this return also skips afterApply, so the command is applied
        // only later through replay.
        if (this.hasNotView()) {
            return
        } else {
            // views can hold more than one attached view, and each one gets the same arguments
            // directly rather than through the command's apply.
            for (view in this.views) {
                view.setWeightUnits(weightUnits)
            }
            // afterApply lets the strategy adjust the queue once the views have handled the call;
            // for AddToEndSingleStrategy the stored command stays in place.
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

    override fun setDistanceUnits(distanceUnits: DistanceUnits) {
        val command = SetDistanceUnitsCommand(distanceUnits)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setDistanceUnits(distanceUnits)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun setVolumeUnits(volumeUnits: VolumeUnits) {
        val command = SetVolumeUnitsCommand(volumeUnits)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setVolumeUnits(volumeUnits)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun enableNotifications(notificationsEnabled: Boolean) {
        val command = EnableNotificationsCommand(notificationsEnabled)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.enableNotifications(notificationsEnabled)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * The start and end values are passed through unchanged; nothing here checks their range or
     * their order.
     */
    override fun setNotificationTime(notificationStart: Int, notificationEnd: Int) {
        // Both values travel in one command, so a later call replaces the whole pair rather than
        // just one end of it.
        val command = SetNotificationTimeCommand(notificationStart, notificationEnd)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setNotificationTime(notificationStart, notificationEnd)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun setFastSync(isEnabled: Boolean) {
        val command = SetFastSyncCommand(isEnabled)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.setFastSync(isEnabled)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * This message is stored like the other commands, so the last call is applied again to each
     * view that attaches afterwards.
     */
    override fun showUnknownErrorMessage() {
        val command = ShowUnknownErrorMessageCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showUnknownErrorMessage()
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * All three Google Fit flags share one command, so replay always restores them together as
     * last set.
     */
    override fun showGoogleFitSettings(
        isGoogleFitSyncEnabled: Boolean,
        isExportSensorData: Boolean,
        isSyncWeightData: Boolean
    ) {
        val command =
            ShowGoogleFitSettingsCommand(isGoogleFitSyncEnabled, isExportSensorData, isSyncWeightData)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showGoogleFitSettings(isGoogleFitSyncEnabled, isExportSensorData, isSyncWeightData)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest show value is kept: showGoogleFitProgress(true) followed by
     * showGoogleFitProgress(false) leaves only false to replay.
     */
    override fun showGoogleFitProgress(show: Boolean) {
        val command = ShowGoogleFitProgressCommand(show)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showGoogleFitProgress(show)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun onGooglePlayServicesNotAvailableError() {
        val command = OnGooglePlayServicesNotAvailableErrorCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.onGooglePlayServicesNotAvailableError()
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * OpenPlayStoreCommand keeps the default strategy, so once recorded it is replayed to views
     * that attach later.
     */
    override fun openPlayStore() {
        val command = OpenPlayStoreCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.openPlayStore()
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * The queue leaves this command out through SkipStrategy, so if no view is attached the report
     * is lost rather than delivered later.
     */
    override fun reportBug(
        name: String,
        lastName: String,
        email: String,
        serviceInfo: ServiceInfo,
        gobeName: String
    ) {
        val command = ReportBugCommand(name, lastName, email, serviceInfo, gobeName)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.reportBug(name, lastName, email, serviceInfo, gobeName)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * isUserRequested is stored with the command, so a replayed connect repeats the same value as
     * the last original call.
     */
    override fun connectGoogleFit(isUserRequested: Boolean) {
        val command = ConnectGoogleFitCommand(isUserRequested)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.connectGoogleFit(isUserRequested)
            }
            this.viewCommands.afterApply(command)
        }
    }

    override fun showGoogleFitAuthException() {
        val command = ShowGoogleFitAuthExceptionCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.showGoogleFitAuthException()
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * blockScreen belongs to BlockScreenView but goes through the same recording path as the
     * settings calls.
     */
    override fun blockScreen(block: Boolean) {
        val command = BlockScreenCommand(block)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        } else {
            for (view in this.views) {
                view.blockScreen(block)
            }
            this.viewCommands.afterApply(command)
        }
    }

    /**
     * Each inner command holds the arguments of one call and re-invokes the matching view method
     * in apply. The string passed to ViewCommand is the method name used as the command's tag.
     */
    inner class ShowGoogleFitAuthExceptionCommand :
        ViewCommand<SettingsView>("showGoogleFitAuthException", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showGoogleFitAuthException()
        }
    }

    /**
     * Being an inner class, each command keeps a reference to this state object.
     */
    inner class ConnectGoogleFitCommand(val isUserRequested: Boolean) :
        ViewCommand<SettingsView>("connectGoogleFit", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.connectGoogleFit(isUserRequested)
        }
    }

    /**
     * This is the only command here built with SkipStrategy, matching the annotation on reportBug.
     */
    inner class ReportBugCommand(
        val name: String,
        val lastName: String,
        val email: String,
        val serviceInfo: ServiceInfo,
        val gobeName: String
    ) : ViewCommand<SettingsView>("reportBug", SkipStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.reportBug(name, lastName, email, serviceInfo, gobeName)
        }
    }

    inner class OpenPlayStoreCommand :
        ViewCommand<SettingsView>("openPlayStore", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.openPlayStore()
        }
    }

    inner class OnGooglePlayServicesNotAvailableErrorCommand :
        ViewCommand<SettingsView>("onGooglePlayServicesNotAvailableError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.onGooglePlayServicesNotAvailableError()
        }
    }

    inner class ShowGoogleFitProgressCommand(val show: Boolean) :
        ViewCommand<SettingsView>("showGoogleFitProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showGoogleFitProgress(show)
        }
    }

    inner class ShowGoogleFitSettingsCommand(
        val isGoogleFitSyncEnabled: Boolean,
        val isExportSensorData: Boolean,
        val isSyncWeightData: Boolean
    ) : ViewCommand<SettingsView>("showGoogleFitSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showGoogleFitSettings(isGoogleFitSyncEnabled, isExportSensorData, isSyncWeightData)
        }
    }

    inner class ShowUnknownErrorMessageCommand :
        ViewCommand<SettingsView>("showUnknownErrorMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showUnknownErrorMessage()
        }
    }

    inner class SetFastSyncCommand(val isEnabled: Boolean) :
        ViewCommand<SettingsView>("setFastSync", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.setFastSync(isEnabled)
        }
    }

    /**
     * Its fields are named differently from the interface parameters, but apply passes them in the
     * same order: start first, then end.
     */
    inner class SetNotificationTimeCommand(
        val notificationsStartTime: Int,
        val notificationsEndTime: Int
    ) : ViewCommand<SettingsView>("setNotificationTime", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.setNotificationTime(notificationsStartTime, notificationsEndTime)
        }
    }

    inner class EnableNotificationsCommand(val notificationsEnabled: Boolean) :
        ViewCommand<SettingsView>("enableNotifications", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.enableNotifications(notificationsEnabled)
        }
    }

    inner class SetVolumeUnitsCommand(val volumeUnits: VolumeUnits) :
        ViewCommand<SettingsView>("setVolumeUnits", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.setVolumeUnits(volumeUnits)
        }
    }

    inner class SetDistanceUnitsCommand(val distanceUnits: DistanceUnits) :
        ViewCommand<SettingsView>("setDistanceUnits", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.setDistanceUnits(distanceUnits)
        }
    }

    inner class SetHeightUnitsCommand(val heightUnits: HeightUnits) :
        ViewCommand<SettingsView>("setHeightUnits", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.setHeightUnits(heightUnits)
        }
    }

    inner class SetWeightUnitsCommand(val weightUnits: WeightUnits) :
        ViewCommand<SettingsView>("setWeightUnits", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.setWeightUnits(weightUnits)
        }
    }

    /**
     * Replaying this restores the last block flag, so a screen blocked while detached is blocked
     * again on reattach.
     */
    inner class BlockScreenCommand(val block: Boolean) :
        ViewCommand<SettingsView>("blockScreen", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.blockScreen(block)
        }
    }
}
