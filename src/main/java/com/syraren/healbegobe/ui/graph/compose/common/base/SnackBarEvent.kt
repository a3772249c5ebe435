/*
 * Snackbar requests as values: Show carries text, optional action label, duration and two
 * callbacks, Dismiss needs no data.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

import androidx.compose.material.SnackbarDuration

sealed class SnackBarEvent {
    data class Show(
        val message: String,
        val actionLabel: String?,
        val duration: SnackbarDuration,
        val onPerformed: () -> Unit,
        val onDismissed: () -> Unit
    ) : SnackBarEvent()

    object Dismiss : SnackBarEvent()
}
