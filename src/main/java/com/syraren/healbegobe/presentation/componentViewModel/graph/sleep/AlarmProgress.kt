/*
 * Flags for an alarm save or remove in progress; both default to false.
 */
package com.syraren.healbegobe.presentation.componentViewModel.graph.sleep

data class AlarmProgress(
    val isSaving : Boolean = false,
    val isRemoving : Boolean = false
)
