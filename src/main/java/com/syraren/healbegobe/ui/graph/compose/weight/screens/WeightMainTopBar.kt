/*
 * Builds the top bar for the main weight screen from the shared app bar, titled with that screen's
 * title resource.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightState

/**
 * The WeightState argument is accepted but never read, so the bar looks the same for every state.
 */
val weightMainTopBar: @Composable (WeightState) -> Unit = {
    SyrarenAppBar(
        title = WeightScreensCompose.WeightMain.titleResourceId
    ) { }
}
