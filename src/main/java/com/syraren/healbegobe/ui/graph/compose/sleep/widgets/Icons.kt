/*
 * Draws the sleep icon as a BaseCircleIcon, using the sleep drawable on the sleep_blue color
 * resource.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.components.BaseCircleIcon

@Composable
fun SleepIcon() {
    BaseCircleIcon(
        iconId = R.drawable.icon_sleep,
        backgroundColor = colorResource(R.color.sleep_blue)
    )
}
