package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryState

/**
 * Same as __weightGoalHistoryScreenLambda1: the paddings and state go to Content exactly as given.
 */
val __weightGoalHistoryScreenLambda2: @Composable (PaddingValues, WeightGoalHistoryState) -> Unit =
    { paddings, state ->
        Content(paddings, state)
    }
