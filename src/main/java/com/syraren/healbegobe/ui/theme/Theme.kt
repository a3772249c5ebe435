/*
 * Wraps content in MaterialTheme with the app typography and shapes, leaving colors at the
 * MaterialTheme defaults.
 */
package com.syraren.healbegobe.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun SyrarenTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        typography = SyrarenTypography,
        shapes = SyrarenShapes,
        content = content
    )
}
