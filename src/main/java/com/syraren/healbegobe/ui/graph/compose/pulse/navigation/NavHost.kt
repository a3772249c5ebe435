/*
 * Builds a two-destination navigation graph for the heart screens that starts on the pulse screen.
 * Both screens share one remembered controller, and only the pulse screen gets the caller's day
 * range, drawing holder and back callback.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.syraren.healbegobe.ui.graph.compose.pulse.HeartDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.screens.BloodPressureScreen
import com.syraren.healbegobe.ui.graph.compose.pulse.screens.PulseScreen

/**
 * rememberNavController keeps the back stack across recompositions, but leaving composition
 * discards it, so re-entry starts on the pulse screen.
 */
@Composable
fun HeartNavHost(
    daysBack: Int,
    drawingHolder: HeartDrawingHolderCompose,
    onBack: () -> Unit
) {
    // Create a NavController to manage navigation
    val navController = rememberNavController()

    // Set up the navigation host with different composable functions
    NavHost(
        navController = navController,
        startDestination = HeartScreensCompose.PulseScreen.route
    ) {
        composable(HeartScreensCompose.PulseScreen.route) { PulseScreen(daysBack,  navController,drawingHolder, onBack = onBack) }
        composable(HeartScreensCompose.PressureScreen.route) { BloodPressureScreen(navController) }
    }
}
