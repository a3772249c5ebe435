package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients.NutrientsScreenState

// Shared content lambdas for the nutrients screen; the padding values are not used.
object NutrientsScreenSlots {

    /**
     * Both lambdas draw only Content(state), so insets from the padding argument must be handled
     * inside Content.
     */
    internal val nutrientsContent: @Composable (PaddingValues, NutrientsScreenState) -> Unit =
        { _: PaddingValues, state: NutrientsScreenState ->
            Content(state)
        }

    /**
     * Same body as nutrientsContent; keep the two in step so either one renders identical content.
     */
    internal val nutrientsContentCopy: @Composable (PaddingValues, NutrientsScreenState) -> Unit =
        { _: PaddingValues, state: NutrientsScreenState ->
            Content(state)
        }
}
