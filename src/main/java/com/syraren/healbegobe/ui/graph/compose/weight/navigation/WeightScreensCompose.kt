/*
 * Lists the fixed set of weight navigation destinations, each a singleton carrying its route
 * string and an optional title string resource.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.navigation

import androidx.annotation.StringRes
import com.syraren.healbegobe.R

sealed class WeightScreensCompose(
    val route: String,
    @StringRes val titleResourceId: Int = -1
) {

    /**
     * The companion is declared empty and adds no members.
     */
    companion object

    object WeightStart : WeightScreensCompose("WEIGHT_START")
    object WeightMain : WeightScreensCompose("WEIGHT_MAIN", R.string.weight)
    object WeightsHistory : WeightScreensCompose(
        "WEIGHT_HISTORY",
        R.string.weight_history
    )

    object WeightGoal : WeightScreensCompose("WEIGHT_GOAL")
    object WeightGoalsHistory : WeightScreensCompose(
        "WEIGHT_GOALS_HISTORY",
        R.string.goals_history
    )

    object WeightGoalReached : WeightScreensCompose("WEIGHT_GOAL_REACHED")
    object WeightGoalPlan : WeightScreensCompose("WEIGHT_GOAL_PLAN")

    object AddWeight : WeightScreensCompose("ADD_WEIGHT")
    object StartLoseWeight : WeightScreensCompose("STARE_LOSE_WEIGHT")
    object WantLoseWeight : WeightScreensCompose("WANT_LOSE_WEIGHT")
    object TrackGoogleFit : WeightScreensCompose("TRACK_GOOGLE_FIT")

    object WeightActualization : WeightScreensCompose("WEIGHT_ACTUALIZATION")

}
