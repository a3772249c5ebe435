/*
 * Routes profile editing calls to attached views and records the calls that must outlive a
 * detached view. Each override builds a ViewCommand holding its arguments and hands it to
 * viewCommands.beforeApply. It returns early when no view is attached; otherwise it calls the same
 * method on each view and finishes with afterApply. The strategy given to each command class
 * matches the interface's annotation. AddToEndSingleStrategy commands stay queued, one per method,
 * and are applied again when a view attaches. SkipStrategy commands are never queued and reach
 * only views attached at the time of the call.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

class `ProfileEditView$$State` : MvpViewState<ProfileEditView>(), ProfileEditView {
    /**
     * showErrorToast is a SkipStrategy call. If no view is attached, the throwable never reaches a
     * view, because nothing is queued and afterApply is not reached.
     */
    override fun showErrorToast(throwable: Throwable) {
        val command = ShowErrorToastCommand(throwable)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showErrorToast(throwable)
        }
        viewCommands.afterApply(command)
    }

    /**
     * updateData replaces any earlier UpdateDataCommand in the queue, so a view that attaches
     * later is given only the most recent user.
     */
    override fun updateData(user: SyrarenUser) {
        val command = UpdateDataCommand(user)
        viewCommands.beforeApply(command)
        // The queue is updated before this check, so AddToEndSingle calls made while no view is
        // attached are still replayed later.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateData(user)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Example: showNameError(1) then showNameError(2) while detached leaves only the command
     * holding 2 in the queue, so the attaching view receives showNameError(2) once.
     */
    override fun showNameError(error: Int) {
        val command = ShowNameErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNameError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showLastNameError(error: Int) {
        val command = ShowLastNameErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showLastNameError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The range, units and flag are all captured, so the replayed call has the same arguments. A
     * later call, for example with error false, replaces the queued command rather than adding to
     * it.
     */
    override fun showHeightRangeError(minMax: Pair<Int, Int>, units: HeightUnits, error: Boolean) {
        val command = ShowHeightRangeErrorCommand(minMax, units, error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showHeightRangeError(minMax, units, error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Step range errors are queued apart from height range errors because each method has its own
     * command class.
     */
    override fun showStepRangeError(minMax: Pair<Int, Int>, units: HeightUnits, error: Boolean) {
        val command = ShowStepRangeErrorCommand(minMax, units, error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showStepRangeError(minMax, units, error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The warning is not queued, so a view that attaches after this call never sees it.
     */
    override fun showWristbandResetWarning() {
        val command = ShowWristbandResetWarningCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showWristbandResetWarning()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest Boolean for the gender message is kept. Calling it with true and then false
     * while detached replays just the false call.
     */
    override fun showGenderWristbandWillBeResetMessage(isVisible: Boolean) {
        val command = ShowGenderWristbandWillBeResetMessageCommand(isVisible)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showGenderWristbandWillBeResetMessage(isVisible)
        }
        viewCommands.afterApply(command)
    }

    override fun showBirthDateWristbandWillBeResetMessage(isVisible: Boolean) {
        val command = ShowBirthDateWristbandWillBeResetMessageCommand(isVisible)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showBirthDateWristbandWillBeResetMessage(isVisible)
        }
        viewCommands.afterApply(command)
    }

    /**
     * close is not queued: a view that was detached at the time of the call will not be closed
     * when it attaches again.
     */
    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.close()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Weight and its units travel in one command, so a replay never pairs a new weight with old
     * units.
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

    override fun showStepLenEmptyError(error: Boolean) {
        val command = ShowStepLenEmptyErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showStepLenEmptyError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showHeightEmptyError(error: Boolean) {
        val command = ShowHeightEmptyErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showHeightEmptyError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Like the other skip calls, this error appears only on views attached when it is called.
     */
    override fun showFieldsIncorrectError() {
        val command = ShowFieldsIncorrectErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showFieldsIncorrectError()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner class records a method name and strategy for the queue. Its apply repeats the
     * call with the arguments it captured.
     */
    inner class ShowFieldsIncorrectErrorCommand :
            ViewCommand<ProfileEditView>("showFieldsIncorrectError", SkipStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showFieldsIncorrectError()
        }
    }

    /**
     * Registered with AddToEndSingleStrategy, matching the interface default for
     * showHeightEmptyError.
     */
    inner class ShowHeightEmptyErrorCommand(val error: Boolean) :
            ViewCommand<ProfileEditView>("showHeightEmptyError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showHeightEmptyError(error)
        }
    }

    /**
     * Stores the flag so an attaching view gets the latest step-length empty state.
     */
    inner class ShowStepLenEmptyErrorCommand(val error: Boolean) :
            ViewCommand<ProfileEditView>("showStepLenEmptyError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showStepLenEmptyError(error)
        }
    }

    inner class UpdateWeightCommand(val userWeight: Double, val weightUnits: WeightUnits) :
            ViewCommand<ProfileEditView>("updateWeight", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.updateWeight(userWeight, weightUnits)
        }
    }

    /**
     * SkipStrategy here matches the method's annotation. The queue never stores this command, so
     * replay never calls its apply.
     */
    inner class CloseCommand :
            ViewCommand<ProfileEditView>("close", SkipStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.close()
        }
    }

    /**
     * The birth-date reset message is replayed with its latest isVisible value, apart from the
     * gender message.
     */
    inner class ShowBirthDateWristbandWillBeResetMessageCommand(val isVisible: Boolean) :
            ViewCommand<ProfileEditView>("showBirthDateWristbandWillBeResetMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showBirthDateWristbandWillBeResetMessage(isVisible)
        }
    }

    inner class ShowGenderWristbandWillBeResetMessageCommand(val isVisible: Boolean) :
            ViewCommand<ProfileEditView>("showGenderWristbandWillBeResetMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showGenderWristbandWillBeResetMessage(isVisible)
        }
    }

    inner class ShowWristbandResetWarningCommand :
            ViewCommand<ProfileEditView>("showWristbandResetWarning", SkipStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showWristbandResetWarning()
        }
    }

    inner class ShowStepRangeErrorCommand(
            val minMax: Pair<Int, Int>,
            val units: HeightUnits,
            val error: Boolean) :
            ViewCommand<ProfileEditView>("showStepRangeError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showStepRangeError(minMax, units, error)
        }
    }

    inner class ShowHeightRangeErrorCommand(
            val minMax: Pair<Int, Int>,
            val units: HeightUnits,
            val error: Boolean) :
            ViewCommand<ProfileEditView>("showHeightRangeError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showHeightRangeError(minMax, units, error)
        }
    }

    /**
     * Last-name errors are queued apart from first-name errors because the two command classes
     * differ.
     */
    inner class ShowLastNameErrorCommand(val error: Int) :
            ViewCommand<ProfileEditView>("showLastNameError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showLastNameError(error)
        }
    }

    inner class ShowNameErrorCommand(val error: Int) :
            ViewCommand<ProfileEditView>("showNameError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showNameError(error)
        }
    }

    inner class UpdateDataCommand(val user: SyrarenUser) :
            ViewCommand<ProfileEditView>("updateData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.updateData(user)
        }
    }

    inner class ShowErrorToastCommand(val throwable: Throwable) :
            ViewCommand<ProfileEditView>("showErrorToast", SkipStrategy::class.java) {
        override fun apply(view: ProfileEditView) {
            view.showErrorToast(throwable)
        }
    }
}
