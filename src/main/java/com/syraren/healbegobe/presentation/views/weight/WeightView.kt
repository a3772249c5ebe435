/*
 * Declares the weight screen's view contract. init supplies the goal, graph weights, time range
 * and display flags, and the other methods update banners, goal or no-goal data, goal-related
 * views, the goals-history button and sync refresh results. The interface-wide
 * AddToEndSingleStrategy applies to every method, so a view that attaches again receives only the
 * latest call of each.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WeightView : MvpView {
    fun init(
        weightGoal: HDWeightGoal?,
        graphWeightData: List<HDWeight>,
        showWeightHistory: Boolean,
        userWeight: Double,
        startTime: Long,
        endTime: Long,
        disableAddingGoal: Boolean,
        weightUnits: WeightUnits,
        showProgress: Boolean
    )

    fun updateBanners(occurrences: List<WeightBanner>, weightUnits: WeightUnits)

    fun showGoalData(userWeight: Double, weightGoal: HDWeightGoal?, weightUnits: WeightUnits)

    fun showNoGoalData(userWeight: Double, data: List<HDWeight>, weightUnits: WeightUnits)

    fun showGoalViews(hasGoal: Boolean, showExtremums: Boolean, emptyProgress: Boolean)

    fun showGoalsHistoryButton(show: Boolean)

    /**
     * Failure and success are separate methods with separate replay entries, so a view may be
     * shown both when it attaches.
     */
    fun onSyncRefreshFailed(throwable: Throwable)

    fun onSyncRefreshSuccess()
}
