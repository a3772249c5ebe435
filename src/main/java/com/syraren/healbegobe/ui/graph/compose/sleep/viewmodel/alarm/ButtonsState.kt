/*
 * Flags for connection, saving and removal that govern the alarm screen buttons.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

data class ButtonsState(
    val isConnectionEstablished: Boolean,
    val isSaving: Boolean,
    val isRemoving: Boolean,
)
