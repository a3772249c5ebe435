/*
 * Builds the Compose navigation graph for the weight section by mapping each route from
 * WeightScreensCompose to the screen drawn for it. One NavController is created here and passed to
 * every screen, so the screens move between destinations through that shared back stack. The graph
 * opens on WeightStart. Two routes read Parcelable arguments from their back stack entry before
 * building their screen.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.navigation

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.graph.compose.weight.WeightDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.weight.screens.AddWeightScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.WeightGoalHistoryScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.WeightHistoryScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.WeightMainScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.WeightStartScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.banner.WeightGoalReachedScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.intro.StartLoseWeightScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.intro.TrackGoogleFitScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.intro.WantLoseWeightScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.intro.WeightActualizationScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.intro.WeightGoalPlanScreen
import com.syraren.healbegobe.ui.graph.compose.weight.screens.intro.WeightGoalScreen

/**
 * The host's parameters reach only some screens: fm goes only to AddWeightScreen, and
 * drawingHolder and onBack go only to WeightMainScreen.
 */
@Composable
fun WeightNavHost(
    fm: FragmentManager,
    drawingHolder: WeightDrawingHolderCompose,
    onBack: () -> Unit
) {
    // The controller is remembered, so recomposition reuses the same back stack instead of
    // building a new controller that would return the graph to its start destination.
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = WeightScreensCompose.WeightStart.route
    ) {
        // This route is the startDestination, so it is the first screen shown when the host enters
        // composition.
        composable(WeightScreensCompose.WeightStart.route) {
            WeightStartScreen(
                navController = navController
            )
        }
        // The main screen is the only destination that receives the outer onBack callback, wrapped
        // in a lambda that calls it.
        composable(WeightScreensCompose.WeightMain.route) {
            WeightMainScreen(
                drawingHolder = drawingHolder,
                onBack = { onBack() },
                navController = navController
            )
        }

        composable(WeightScreensCompose.WeightGoal.route) {
            WeightGoalScreen(
                navController = navController
            )
        }

        composable(WeightScreensCompose.WeightGoalPlan.route) {
            WeightGoalPlanScreen(
                navController = navController
            )
        }

        composable(WeightScreensCompose.WeightGoalsHistory.route) {
            WeightGoalHistoryScreen(
                navController = navController
            )
        }
        composable(WeightScreensCompose.WeightsHistory.route) {
            WeightHistoryScreen(
                navController = navController
            )
        }
        composable(WeightScreensCompose.WeightGoalReached.route) {
            WeightGoalReachedScreen(
                navController = navController
            )
        }
        // The weight argument is optional here: weightToEdit becomes null when the entry has no
        // arguments bundle or nothing is stored under WEIGHT_TO_EDIT_KEY, and that null is passed
        // straight to AddWeightScreen.
        composable(WeightScreensCompose.AddWeight.route) { navBackStackEntry ->
            val weightToEdit =
                navBackStackEntry.arguments?.getParcelable<Weight>("WEIGHT_TO_EDIT_KEY")
            AddWeightScreen(
                fm = fm,
                navController = navController,
                weight = weightToEdit
            )
        }
        // requireNotNull throws IllegalArgumentException if the bundle or the goal value is
        // missing, so any navigation to this route must supply GoalData under
        // WEIGHT_GOAL_INTRO_KEY.
        composable(WeightScreensCompose.StartLoseWeight.route) { navBackStackEntry ->
            StartLoseWeightScreen(
                navController = navController,
                goal = requireNotNull(navBackStackEntry.arguments?.getParcelable<WeightIntroEntity.GoalData>("WEIGHT_GOAL_INTRO_KEY"))
            )
        }
        // This route and the two after it read no arguments, so their screens receive only the
        // NavController.
        composable(WeightScreensCompose.WantLoseWeight.route) {
            WantLoseWeightScreen(
                navController = navController
            )
        }
        composable(WeightScreensCompose.TrackGoogleFit.route) {
            TrackGoogleFitScreen(
                navController = navController
            )
        }
        composable(WeightScreensCompose.WeightActualization.route) {
            WeightActualizationScreen(
                navController = navController
            )
        }
    }
}
