/*
 * Shows the weight start screen, whose body is a fixed text, and turns events from its view model
 * into navigation. BaseComposeScreen gets the view model and an event callback, and the callback
 * hands each event to reactToEvent, which maps the three start events to routes in
 * WeightScreensCompose.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.base.Event
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start.WeightStartEvent
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start.WeightStartViewModel
import org.koin.androidx.compose.getViewModel

/**
 * The view model defaults to one resolved from Koin, so a caller passes only the controller unless
 * it supplies its own instance.
 */
@Composable
fun WeightStartScreen(
    navController: NavController,
    viewModel: WeightStartViewModel = getViewModel()
) {
    // The callback drops its first argument and forwards only the event and the controller.
    BaseComposeScreen(viewModel = viewModel, reactToEvent = { _, event ->
        reactToEvent(event, navController)
    }) { _, _ ->
        Text(text = "Реализация следует...")
    }
}

// Each event opens its screen and pops the back stack up to the start screen.
private fun reactToEvent(event: Event, controller: NavController) {
    // Any event that matches none of the three branches is ignored, because this when is a
    // statement with no else.
    when (event) {
        is WeightStartEvent.GoMain -> {
            controller.navigate(WeightScreensCompose.WeightMain.route,
                WeightScreensCompose.WeightStart.route)
        }
        is WeightStartEvent.GoActualization -> {
            controller.navigate(WeightScreensCompose.WeightActualization.route,
                WeightScreensCompose.WeightStart.route)
        }
        is WeightStartEvent.GoSelectGoal -> {
            controller.navigate(WeightScreensCompose.WeightGoal.route,
                WeightScreensCompose.WeightStart.route)
        }
    }
}
