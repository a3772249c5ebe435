/*
 * Snapshot of connection status and of save or remove progress.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

internal data class ButtonsState(
    val isConnectionEstablished: Boolean,
    val isSaving: Boolean,
    val isRemoving: Boolean
)
