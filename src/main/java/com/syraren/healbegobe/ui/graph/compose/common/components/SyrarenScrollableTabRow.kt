package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * How the row scrolls to a newly selected tab.
 */
internal val ScrollableTabRowScrollSpec: AnimationSpec<Float> = tween(
    durationMillis = 250,
    easing = FastOutSlowInEasing
)

/**
 * A white tab row that scrolls to keep the selected tab in view, with no padding at its edges.
 */
@Composable
fun SyrarenScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    contentColor: Color,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit,
    tabs: @Composable () -> Unit
) = ScrollableTabRow(
    selectedTabIndex = selectedTabIndex,
    modifier = modifier,
    backgroundColor = Color.White,
    contentColor = contentColor,
    edgePadding = 0.dp,
    indicator = indicator,
    tabs = tabs
)
