/*
 * Supplies a composable floating action button for the weight screens, built from the shared app
 * button with the white add icon.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenFloatingButton

val addFloatingButton: @Composable () -> Unit = {
    SyrarenFloatingButton(
        imageRes = R.drawable.ic_add_white,
        onClick = { }
    )
}
