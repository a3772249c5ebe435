/*
 * Wraps the goal-history Content in a lambda that matches the screen's content slot type.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryState

/**
 * The padding and the state go to Content unchanged.
 */
val weightGoalHistoryContent: @Composable (PaddingValues, WeightGoalHistoryState) -> Unit =
    { paddings, state ->
        Content(paddings, state)
    }
