/*
 * Builds one Compose navigation graph of four screens that all receive the same NavController and
 * move between each other through it. The alarm screen alone takes an argument, an integer alarm
 * id read back from its back-stack entry. The remembered flag is state shared across compositions,
 * and the sleep screen clears it after its first composition.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.screens.AlarmScreen
import com.syraren.healbegobe.ui.graph.compose.sleep.screens.AlarmsListScreen
import com.syraren.healbegobe.ui.graph.compose.sleep.screens.RecommendationScreen
import com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepScreen

/**
 * The sleep screens: the night graph starts at the sleep screen (night = true), the alarms
 * activity at the alarm list. Back from the start screen goes to onBackClicked.
 */
@Composable
fun SleepNavHost(
    daysBefore: Int,
    supportFragmentManager: FragmentManager,
    drawingHolder: SleepDrawingHolderCompose,
    night: Boolean,
    onBackClicked: () -> Unit
) {
    // Remembered, so the same controller and its back stack survive recomposition.
    val navController = rememberNavController()
    // daysBefore is only handed to the sleep screen on its first composition
    var isFirstTimeInstantiated by remember(Unit) { mutableStateOf(true) }

    NavHost(
        navController = navController,
        startDestination = if (night) SleepScreensCompose.SleepScreen.route
        else SleepScreensCompose.AlarmListScreen.route
    ) {
        composable(SleepScreensCompose.SleepScreen.route) {
            SleepScreen(
                startPage = if (isFirstTimeInstantiated) daysBefore else null,
                navController = navController,
                drawHolder = drawingHolder,
                onBack = onBackClicked
            )
            // Set after SleepScreen is composed, so a recomposition or a return from another
            // screen passes null instead of daysBefore.
            isFirstTimeInstantiated = false
        }
        composable(SleepScreensCompose.RecommendationScreen.route) {
            RecommendationScreen(navController = navController)
        }
        // startFromGraph gets night, which also chose the start destination, so it is true exactly
        // when the sleep screen, not the list, is the start destination.
        composable(SleepScreensCompose.AlarmListScreen.route) {
            AlarmsListScreen(
                navController = navController,
                startFromGraph = night,
                onBack = onBackClicked
            )
        }
        composable(
            SleepScreensCompose.AlarmScreen.route,
            arguments = listOf(navArgument(ALARM_ID_ARG) { type = NavType.IntType })
        ) {
            // With no arguments bundle the id is -1; Bundle.getInt gives 0 for a missing key.
            AlarmScreen(
                navController = navController,
                fragmentManager = supportFragmentManager,
                alarmId = it.arguments?.getInt(ALARM_ID_ARG) ?: -1
            )
        }
    }
}

private const val ALARM_ID_ARG = "alarmIdArg"
