package com.syraren.articles.ui.widgets

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syraren.articles.ui.theme.LightBlack60

/**
 * The back-arrow icon of the articles' app bars; it reads nothing, so every call draws the same
 * icon.
 */
@Composable
internal fun BackIcon() {
    Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = LightBlack60, modifier = Modifier)
}
