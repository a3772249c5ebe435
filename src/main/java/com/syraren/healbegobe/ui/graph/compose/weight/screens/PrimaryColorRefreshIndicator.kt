package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.syraren.healbegobe.ui.theme.PrimaryColor

/**
 * Uses the caller's refresh state and trigger distance as given, and only sets the indicator
 * colour to PrimaryColor.
 */
val primaryColorRefreshIndicator: @Composable (SwipeRefreshState, Dp) -> Unit = { swipeRefreshState, refreshTriggerDistance ->
    SwipeRefreshIndicator(
        state = swipeRefreshState,
        refreshTriggerDistance = refreshTriggerDistance,
        contentColor = PrimaryColor
    )
}
