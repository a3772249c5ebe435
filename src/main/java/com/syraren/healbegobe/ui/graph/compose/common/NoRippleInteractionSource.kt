/*
 * Interaction source that drops every interaction: emit does nothing, tryEmit reports success, and
 * the interactions flow is empty, so indications such as ripples see no presses.
 */
package com.syraren.healbegobe.ui.graph.compose.common

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class NoRippleInteractionSource : MutableInteractionSource {
    override val interactions: Flow<Interaction> = emptyFlow()

    override suspend fun emit(interaction: Interaction) {
        // no op
    }

    override fun tryEmit(interaction: Interaction) = true
}
