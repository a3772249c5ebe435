/*
 * Builds the current-stress list item by forwarding the day offset and view data unchanged to
 * CurrentStress within a lazy list item scope.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData

@Composable
internal fun LazyItemScope.StressPageCurrentStressItem(daysBack: Int, data: StressViewData) =
    CurrentStress(daysBack = daysBack, data = data)
