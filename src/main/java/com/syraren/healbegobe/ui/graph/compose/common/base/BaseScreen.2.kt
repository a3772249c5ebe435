package com.syraren.healbegobe.ui.graph.compose.common.base

import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbegobe.ui.theme.White

/**
 * Mutable global slot; the no-op default renders nothing until assigned, and reassigning it
 * affects every later reader.
 */
var BottomBar: @Composable () -> Unit = { }

var StickyBottomBar: @Composable () -> Unit = { }

var onFinish: @Composable () -> Unit = { }

var defaultEmptyView: @Composable (emptyUiState: UiState) -> Unit = {
}

var defaultLoadingView: @Composable (loadingUiState: UiState) -> Unit = {
}

var defaultOverlay: @Composable () -> Unit = { }

var snackbar: @Composable (snackbarData: SnackbarData) -> Unit = { snackbarData ->
    val text = snackbarData.message
    val actionLabel = snackbarData.actionLabel

    Snackbar(
        Modifier.padding(12.dp),
        action = actionLabel?.let {
            {
                // Built only when actionLabel is non-null, so a message without a label gets no
                // action button.
                TextButton(
                    { snackbarData.performAction() },
                    colors = ButtonDefaults.textButtonColors(contentColor = PrimaryColor),
                ) { Text(actionLabel) }
            }
        },
    ) { Text(text, color = White, style = MaterialTheme.typography.body2) }
}

/**
 * Reads snackbar on each call, so reassigning snackbar later also changes what this host shows.
 */
var snackbarHost: @Composable (snackbarHostState: SnackbarHostState) -> Unit = { SnackbarHost(it, snackbar = snackbar) }
