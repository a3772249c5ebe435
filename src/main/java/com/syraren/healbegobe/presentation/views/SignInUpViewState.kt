/*
 * Implements SignInUpView as the proxy the presenter calls instead of the real view. Each method
 * builds a ViewCommand carrying its arguments, passes it to the viewCommands queue through
 * beforeApply, forwards the call to every attached view, then calls afterApply. The strategy class
 * given to each command decides whether the queue keeps it, so it can be replayed through apply
 * when a view attaches. Skip commands are not kept. The AddToEndSingle commands for
 * setOffersChecked, setPrivacyChecked and setNextEnabled keep only the newest command of their
 * type. Each command's tag string matches its method name.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy locates the view state by this name
class `SignInUpView$$State` : MvpViewState<SignInUpView>(), SignInUpView {
    override fun wipeData() {
        val command = WipeDataCommand()
        // beforeApply runs before the view check, so a command that its strategy keeps is queued
        // even when no view is attached. For this SkipStrategy command nothing is kept.
        viewCommands.beforeApply(command)
        // With no view attached, the call is neither delivered nor passed to afterApply. A wipe
        // issued while detached is therefore lost.
        if (hasNotView()) {
            return
        }
        // Each attached view is called directly here. The command's apply is only used for later
        // replay.
        for (view in views) {
            view.wipeData()
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is the replay form of wipeData. The queue calls apply on a view that attaches later, if
     * the strategy ever keeps the command.
     */
    inner class WipeDataCommand constructor() :
        ViewCommand<SignInUpView>("wipeData", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.wipeData()
        }
    }

    override fun sessionExpired() {
        val command = SessionExpiredCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.sessionExpired()
        }
        viewCommands.afterApply(command)
    }

    inner class SessionExpiredCommand constructor() :
        ViewCommand<SignInUpView>("sessionExpired", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.sessionExpired()
        }
    }

    /**
     * Because of SkipStrategy, this notice, like sessionExpired and wrongParams, shows only if a
     * view is attached when the presenter reports it.
     */
    override fun emailAlreadyRegistered() {
        val command = EmailAlreadyRegisteredCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.emailAlreadyRegistered()
        }
        viewCommands.afterApply(command)
    }

    inner class EmailAlreadyRegisteredCommand constructor() :
        ViewCommand<SignInUpView>("emailAlreadyRegistered", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.emailAlreadyRegistered()
        }
    }

    override fun wrongParams() {
        val command = WrongParamsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.wrongParams()
        }
        viewCommands.afterApply(command)
    }

    inner class WrongParamsCommand constructor() :
        ViewCommand<SignInUpView>("wrongParams", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.wrongParams()
        }
    }

    override fun toast(throwable: Throwable) {
        // The command holds the throwable so a queued copy could deliver the same object. Under
        // SkipStrategy it is not queued, so an error raised while no view is attached shows no
        // toast.
        val command = ToastCommand(throwable)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.toast(throwable)
        }
        viewCommands.afterApply(command)
    }

    inner class ToastCommand constructor(
        val throwable: Throwable
    ) :
        ViewCommand<SignInUpView>("toast", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.toast(throwable)
        }
    }

    /**
     * Skip applies here too, so a switch requested while detached never reaches any view.
     */
    override fun switchSignType() {
        val command = SwitchSignTypeCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.switchSignType()
        }
        viewCommands.afterApply(command)
    }

    inner class SwitchSignTypeCommand constructor() :
        ViewCommand<SignInUpView>("switchSignType", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.switchSignType()
        }
    }

    override fun stopProgress() {
        val command = StopProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.stopProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class StopProgressCommand constructor() :
        ViewCommand<SignInUpView>("stopProgress", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.stopProgress()
        }
    }

    /**
     * startProgress, stopProgress and setProgressEnabled are all Skip commands. A view that
     * attaches mid-request gets none of them and keeps whatever progress state it sets up itself.
     */
    override fun startProgress() {
        val command = StartProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.startProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class StartProgressCommand constructor() :
        ViewCommand<SignInUpView>("startProgress", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.startProgress()
        }
    }

    /**
     * A navigation requested while no view is attached is dropped rather than replayed when a view
     * returns.
     */
    override fun navigateForward() {
        val command = NavigateForwardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.navigateForward()
        }
        viewCommands.afterApply(command)
    }

    inner class NavigateForwardCommand constructor() :
        ViewCommand<SignInUpView>("navigateForward", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.navigateForward()
        }
    }

    /**
     * The strategy is AddToEndSingle. For example, the calls true, false, true while detached
     * leave one SetOffersCheckedCommand(true) in the queue, and that command is applied to the
     * next view that attaches.
     */
    override fun setOffersChecked(checked: Boolean) {
        val command = SetOffersCheckedCommand(checked)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setOffersChecked(checked)
        }
        viewCommands.afterApply(command)
    }

    /**
     * checked is captured at call time, so replay restores the value passed then, not any later
     * state.
     */
    inner class SetOffersCheckedCommand constructor(
        val checked: Boolean
    ) :
        ViewCommand<SignInUpView>("setOffersChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.setOffersChecked(checked)
        }
    }

    /**
     * This behaves like setOffersChecked: only the latest privacy value survives in the queue for
     * replay.
     */
    override fun setPrivacyChecked(checked: Boolean) {
        val command = SetPrivacyCheckedCommand(checked)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setPrivacyChecked(checked)
        }
        viewCommands.afterApply(command)
    }

    inner class SetPrivacyCheckedCommand constructor(
        val checked: Boolean
    ) :
        ViewCommand<SignInUpView>("setPrivacyChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.setPrivacyChecked(checked)
        }
    }

    override fun setProgressEnabled(enabled: Boolean) {
        val command = SetProgressEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setProgressEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    inner class SetProgressEnabledCommand constructor(
        val enabled: Boolean
    ) :
        ViewCommand<SignInUpView>("setProgressEnabled", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.setProgressEnabled(enabled)
        }
    }

    /**
     * Only the newest SetNextEnabledCommand is kept. A view attaching after calls with false and
     * then true gets only setNextEnabled(true).
     */
    override fun setNextEnabled(enabled: Boolean) {
        val command = SetNextEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setNextEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * enabled is stored in the command so the replayed call repeats the last requested button
     * state.
     */
    inner class SetNextEnabledCommand constructor(
        val enabled: Boolean
    ) :
        ViewCommand<SignInUpView>("setNextEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.setNextEnabled(enabled)
        }
    }

    /**
     * This is a Skip command, so a login error flag set while detached is not restored when a view
     * attaches.
     */
    override fun setLoginErrorEnabled(enabled: Boolean) {
        val command = SetLoginErrorEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setLoginErrorEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoginErrorEnabledCommand constructor(
        val enabled: Boolean
    ) :
        ViewCommand<SignInUpView>("setLoginErrorEnabled", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.setLoginErrorEnabled(enabled)
        }
    }

    /**
     * Like the login error, the password error flag is delivered only to views attached at call
     * time.
     */
    override fun setPasswordErrorEnabled(enabled: Boolean) {
        val command = SetPasswordErrorEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setPasswordErrorEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command carries enabled for apply, but as a Skip command it is not queued for replay.
     */
    inner class SetPasswordErrorEnabledCommand constructor(
        val enabled: Boolean
    ) :
        ViewCommand<SignInUpView>("setPasswordErrorEnabled", SkipStrategy::class.java) {
        override fun apply(view: SignInUpView) {
            view.setPasswordErrorEnabled(enabled)
        }
    }
}
