/*
 * Wraps content in MaterialTheme with the ArticlesColors palette, keeping default typography and
 * shapes.
 */
package com.syraren.articles.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun ArticlesTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = ArticlesColors, content = content)
}
