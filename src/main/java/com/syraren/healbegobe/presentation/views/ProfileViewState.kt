/*
 * Forwards profile screen calls to attached views and keeps a full, ordered history of them for
 * views that attach later. Each method wraps its arguments in a ViewCommand and runs
 * viewCommands.beforeApply. Under AddToEndStrategy, beforeApply appends the command without
 * removing older ones. The method returns if no view is attached; otherwise it calls the method on
 * every attached view and runs afterApply. Nothing is ever replaced, so repeated calls pile up in
 * the queue and are all applied again, in call order, on the next attach.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy

class `ProfileView$$State` : MvpViewState<ProfileView>(), ProfileView {
    /**
     * startLogoutActivity is queued like any other call, so a view attaching afterwards receives
     * it too.
     */
    override fun startLogoutActivity() {
        val command = StartLogoutActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.startLogoutActivity()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: updateData(a) then updateData(b) queues both; an attaching view gets a first and
     * then b, ending on b.
     */
    override fun updateData(user: SyrarenUser) {
        val command = UpdateDataCommand(user)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateData(user)
        }
        viewCommands.afterApply(command)
    }

    override fun loadImage(imagePath: String) {
        val command = LoadImageCommand(imagePath)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.loadImage(imagePath)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: startLoadingAvatar then stopLoadingAvatar replays as start followed by stop. The
     * order of the calls therefore decides the state a new view ends in.
     */
    override fun startLoadingAvatar() {
        val command = StartLoadingAvatarCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.startLoadingAvatar()
        }
        viewCommands.afterApply(command)
    }

    override fun stopLoadingAvatar() {
        val command = StopLoadingAvatarCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.stopLoadingAvatar()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The connection error is queued as well, so a view attaching later also receives it, once for
     * each time it was called.
     */
    override fun showNetworkConnectionError() {
        val command = ShowNetworkConnectionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNetworkConnectionError()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Weight and units are stored together, so a replay keeps them matched.
     */
    override fun updateWeight(userWeight: Double, weightUnits: WeightUnits) {
        val command = UpdateWeightCommand(userWeight, weightUnits)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateWeight(userWeight, weightUnits)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command captures its call's arguments along with AddToEndStrategy. The queue can
     * then store it, and apply can repeat the call on attach.
     */
    inner class UpdateWeightCommand(val userWeight: Double, val weightUnits: WeightUnits) :
            ViewCommand<ProfileView>("updateWeight", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.updateWeight(userWeight, weightUnits)
        }
    }

    inner class ShowNetworkConnectionErrorCommand :
            ViewCommand<ProfileView>("showNetworkConnectionError", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.showNetworkConnectionError()
        }
    }

    inner class StopLoadingAvatarCommand :
            ViewCommand<ProfileView>("stopLoadingAvatar", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.stopLoadingAvatar()
        }
    }

    inner class StartLoadingAvatarCommand :
            ViewCommand<ProfileView>("startLoadingAvatar", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.startLoadingAvatar()
        }
    }

    inner class LoadImageCommand(val imagePath: String) :
            ViewCommand<ProfileView>("loadImage", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.loadImage(imagePath)
        }
    }

    inner class UpdateDataCommand(val syrarenUser: SyrarenUser) :
            ViewCommand<ProfileView>("updateData", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.updateData(syrarenUser)
        }
    }

    inner class StartLogoutActivityCommand :
            ViewCommand<ProfileView>("startLogoutActivity", AddToEndStrategy::class.java) {
        override fun apply(view: ProfileView) {
            view.startLogoutActivity()
        }
    }
}
