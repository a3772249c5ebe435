/*
 * Wraps snackbar calls as SnackBarEvent values and posts them to the given channel with trySend,
 * which never suspends; show discards the send result, dismiss returns it.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

import androidx.compose.material.SnackbarDuration
import kotlinx.coroutines.channels.Channel

class SnackBarManager(
    private val sbChannel: Channel<SnackBarEvent>
) {
    fun show(
        message: String,
        actionLabel: String? = null,
        duration: SnackbarDuration = SnackbarDuration.Short,
        onPerformed: () -> Unit = {},
        onDismissed: () -> Unit = {},
    ) {
        sbChannel.trySend(SnackBarEvent.Show(message, actionLabel, duration, onPerformed, onDismissed))
    }

    fun dismiss() = sbChannel.trySend(SnackBarEvent.Dismiss)
}
