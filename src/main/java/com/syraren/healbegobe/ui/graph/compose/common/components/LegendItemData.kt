/*
 * Holds a legend label with an optional color resource and drawable resource, both null by
 * default.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class LegendItemData(
    val text: String,
    @ColorRes val color: Int? = null,
    @DrawableRes val drawable: Int? = null,
)
