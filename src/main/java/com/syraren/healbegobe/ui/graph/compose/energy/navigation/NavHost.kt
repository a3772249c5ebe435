/*
 * Hosts the energy and nutrients screens in one Compose navigation graph that starts on the energy
 * screen. The caller's daysBack sets the energy screen's start page. The nutrients screen takes
 * its day offset from a DaysBack parcelable in its back stack entry's arguments.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.energy.screens.EnergyScreen
import com.syraren.healbegobe.ui.graph.compose.energy.screens.NutrientsScreen

@Composable
fun EnergyNavHost(
    daysBack: Int,
    drawingHolder: EnergyDrawingHolderCompose,
    onBack: () -> Unit
) {
    val navController = rememberNavController()
    // daysBack is only handed to the energy screen on its first composition
    var isFirstTimeInstantiated by remember(Unit) { mutableStateOf(true) }

    NavHost(
        navController = navController,
        startDestination = EnergyScreensCompose.EnergyScreen.route) {
        composable(EnergyScreensCompose.EnergyScreen.route) {
            EnergyScreen(
                startPage = if (isFirstTimeInstantiated) daysBack else null,
                navController = navController,
                drawHolder = drawingHolder,
                onBack = onBack
            )
            // Cleared after the first composition, so returning from the nutrients screen passes
            // null instead of resetting the page to daysBack.
            isFirstTimeInstantiated = false
        }
        composable(EnergyScreensCompose.NutrientsScreen.route) {
            // With no DaysBack under DAYS_BACK_KEY this throws, so any navigation to this route
            // must supply one.
            val nutrientsDaysBack = it.arguments?.getParcelable<DaysBack>("DAYS_BACK_KEY")
                ?: throw IllegalArgumentException("Required value was null.")
            NutrientsScreen(
                navController = navController,
                daysBack = nutrientsDaysBack.daysBack
            )
        }
    }
}
