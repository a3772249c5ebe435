/*
 * Records every call to the weight screen view as a command in the Moxy view-state queue and
 * passes it to all attached views. Each of the eight methods follows the same order: build a
 * command holding the arguments, let the queue apply the strategy, return if no view is attached,
 * call every view, then let the queue finish. All commands use AddToEndSingleStrategy with
 * distinct tags. The queue therefore holds at most one command per method, ordered by when each
 * was last called, and a view that attaches later is rebuilt by replaying them.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `WeightView$$State` : MvpViewState<WeightView>(), WeightView {

    override fun init(
        weightGoal: HDWeightGoal?,
        graphWeightData: List<HDWeight>,
        showWeightHistory: Boolean,
        userWeight: Double,
        startTime: Long,
        endTime: Long,
        disableAddingGoal: Boolean,
        weightUnits: WeightUnits,
        showProgress: Boolean
    ) {
        // The command keeps the same list instance, so a replay reads graphWeightData as it is at
        // replay time, not as it was at this call.
        val command = InitCommand(
            weightGoal,
            graphWeightData,
            showWeightHistory,
            userWeight,
            startTime,
            endTime,
            disableAddingGoal,
            weightUnits,
            showProgress
        )
        // Queueing comes before the view check, so init is kept even with no view attached, and a
        // second init removes the first and goes to the end. Example: calling init, then
        // showGoalData, then init leaves the queue as showGoalData followed by init, so a later
        // replay runs showGoalData first.
        viewCommands.beforeApply(command)

        // With no attached view, the call is only queued and afterApply is not reached; the view
        // receives the command when it attaches.
        if (hasNotView()) return

        // Several views may be attached, and each receives the same arguments directly rather than
        // through the command.
        views.forEach {
            it.init(
                weightGoal,
                graphWeightData,
                showWeightHistory,
                userWeight,
                startTime,
                endTime,
                disableAddingGoal,
                weightUnits,
                showProgress
            )
        }

        // Lets the strategy act once the views have run; this is reached only when at least one
        // view was attached.
        viewCommands.afterApply(command)
    }

    override fun updateBanners(occurrences: List<WeightBanner>, weightUnits: WeightUnits) {
        val command = UpdateBannersCommand(occurrences, weightUnits)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.updateBanners(occurrences, weightUnits)
        }

        viewCommands.afterApply(command)
    }

    /**
     * weightGoal may be null, and a null is stored in the command and replayed unchanged.
     */
    override fun showGoalData(
        userWeight: Double,
        weightGoal: HDWeightGoal?,
        weightUnits: WeightUnits
    ) {
        val command = ShowGoalDataCommand(userWeight, weightGoal, weightUnits)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showGoalData(userWeight, weightGoal, weightUnits)
        }

        viewCommands.afterApply(command)
    }

    override fun showNoGoalData(
        userWeight: Double,
        data: List<HDWeight>,
        weightUnits: WeightUnits
    ) {
        val command = ShowNoGoalDataCommand(userWeight, data, weightUnits)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showNoGoalData(userWeight, data, weightUnits)
        }

        viewCommands.afterApply(command)
    }

    override fun showGoalViews(hasGoal: Boolean, showExtremums: Boolean, emptyProgress: Boolean) {
        val command = ShowGoalViewsCommand(hasGoal, showExtremums, emptyProgress)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showGoalViews(hasGoal, showExtremums, emptyProgress)
        }

        viewCommands.afterApply(command)
    }

    override fun showGoalsHistoryButton(show: Boolean) {
        val command = ShowGoalsHistoryButtonCommand(show)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showGoalsHistoryButton(show)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The throwable is held in the queued command, so it stays referenced for as long as that
     * command remains in the queue.
     */
    override fun onSyncRefreshFailed(throwable: Throwable) {
        val command = OnSyncRefreshFailedCommand(throwable)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onSyncRefreshFailed(throwable)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Success and failure have different tags, so one does not remove the other. Both can be
     * queued at once, and a replay runs them in the order they were last called.
     */
    override fun onSyncRefreshSuccess() {
        val command = OnSyncRefreshSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onSyncRefreshSuccess()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command class carries one method's arguments. Its tag string names the method and
     * is what AddToEndSingleStrategy compares when deciding which queued command to replace.
     */
    inner class OnSyncRefreshSuccessCommand internal constructor() :
        ViewCommand<WeightView>("onSyncRefreshSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.onSyncRefreshSuccess()
        }
    }

    inner class OnSyncRefreshFailedCommand internal constructor(
        val throwable: Throwable
    ) : ViewCommand<WeightView>("onSyncRefreshFailed", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.onSyncRefreshFailed(throwable)
        }
    }

    inner class ShowGoalsHistoryButtonCommand internal constructor(
        val show: Boolean
    ) : ViewCommand<WeightView>("showGoalsHistoryButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.showGoalsHistoryButton(show)
        }
    }

    inner class ShowGoalViewsCommand internal constructor(
        val hasGoal: Boolean,
        val showExtremums: Boolean,
        val emptyProgress: Boolean
    ) : ViewCommand<WeightView>("showGoalViews", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.showGoalViews(hasGoal, showExtremums, emptyProgress)
        }
    }

    inner class ShowNoGoalDataCommand internal constructor(
        val userWeight: Double,
        val data: List<HDWeight>,
        val weightUnits: WeightUnits
    ) : ViewCommand<WeightView>("showNoGoalData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.showNoGoalData(userWeight, data, weightUnits)
        }
    }

    inner class ShowGoalDataCommand internal constructor(
        val userWeight: Double,
        val weightGoal: HDWeightGoal?,
        val weightUnits: WeightUnits
    ) : ViewCommand<WeightView>("showGoalData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.showGoalData(userWeight, weightGoal, weightUnits)
        }

    }

    inner class UpdateBannersCommand internal constructor(
        val occurrences: List<WeightBanner>,
        val weightUnits: WeightUnits
    ) : ViewCommand<WeightView>("updateBanners", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.updateBanners(occurrences, weightUnits)
        }

    }

    /**
     * apply passes the stored arguments in the same order as the interface's init. Adding a
     * parameter means changing the interface, the init override above, this constructor and the
     * call below together.
     */
    inner class InitCommand internal constructor(
        val weightGoal: HDWeightGoal?,
        val graphWeightData: List<HDWeight>,
        val showWeightHistory: Boolean,
        val userWeight: Double,
        val startTime: Long,
        val endTime: Long,
        val disableAddingGoal: Boolean,
        val weightUnits: WeightUnits,
        val showProgress: Boolean
    ) : ViewCommand<WeightView>("init", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightView) {
            view.init(
                weightGoal,
                graphWeightData,
                showWeightHistory,
                userWeight,
                startTime,
                endTime,
                disableAddingGoal,
                weightUnits,
                showProgress
            )
        }
    }

}
