/*
 * Holds two small composables for the neuro activity screens. NeuroIcon picks its drawable from
 * the calculating flag of NeuroData. NeuroLegendIcon draws a 4dp filled circle in a
 * caller-supplied color resource. Neither sets a content description.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.widgets

import androidx.annotation.ColorRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData

@Composable
fun NeuroIcon(modifier: Modifier = Modifier, neuroData: NeuroData) {
    Image(
        painter = painterResource(
            id = if (neuroData.calculating) R.drawable.ic_neuroactivity_calibration
            else R.drawable.ic_neuroactivity
        ),
        contentDescription = null,
        modifier = modifier
    )
}

@Composable
fun NeuroLegendIcon(modifier: Modifier = Modifier, @ColorRes colorRes: Int) {
    // Clipping comes before background, so the color fills only the circle and not the square
    // bounds.
    Box(
        modifier
            .clip(CircleShape)
            .size(4.dp)
            .background(colorResource(id = colorRes))
    )
}
