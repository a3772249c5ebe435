/*
 * Holds an activity level so that a state card's row can draw that level's icon later.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel

/**
 * Icon content of a state card in [NeuroStates]
 */
private class StateIconContent(
    private val level: GsrActivityLevel
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(it: RowScope) {
        // The row scope arrives as a parameter, so it is passed on to NeuroStateIcon directly.
        NeuroStateIcon(it, level)
    }

}
