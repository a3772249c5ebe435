/*
 * Draws one decorative icon for the maximum neuroactivity level, tinted with the neuro_orange
 * color and padded inside a card row, and is called like a function through its invoke operator.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R

/** Maximum neuroactivity level icon shown inside a card row. */
internal object MaxNeuroLevelIcon {
  @Composable
  operator fun invoke(it: RowScope) {
    // A null content description marks the icon as decorative, so accessibility services skip it;
    // the padding is 16dp on each side and 10dp above and below.
    Icon(painter = painterResource(id = R.drawable.ic_max_neuro_level), contentDescription = null, modifier = Modifier
        .padding(
            horizontal = 16.dp,
            vertical = 10.dp
        ), tint = colorResource(id = R.color.neuro_orange))
  }
}
