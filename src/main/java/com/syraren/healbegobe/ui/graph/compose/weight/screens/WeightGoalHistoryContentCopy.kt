package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryState

/**
 * Same as weightGoalHistoryContent: the paddings and state go to Content exactly as given.
 */
val weightGoalHistoryContentCopy: @Composable (PaddingValues, WeightGoalHistoryState) -> Unit =
    { paddings, state ->
        Content(paddings, state)
    }
