/*
 * Wraps the Material Tab and TabRow with the app's colors and sizing so screens get a consistent
 * tab strip. SyrarenTabRow hosts SyrarenTab items passed through its tabs lambda. Its indicator
 * position follows the Accompanist PagerState rather than selectedTabIndex, so callers should keep
 * the pager page and the selected index in step.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import com.google.accompanist.pager.ExperimentalPagerApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.syraren.healbegobe.R

/**
 * Each tab is at least 120 dp wide. Labels use button typography with centered text, and the
 * content color is main_purple when selected and alarm_gray otherwise.
 */
@Composable
fun SyrarenTab(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: @Composable () -> Unit,
) = Tab(
    selected = selected,
    onClick = onClick,
    modifier = modifier.sizeIn(minWidth = 120.dp),
    enabled = enabled,
    text = {
        ProvideTextStyle(
            MaterialTheme.typography.button.copy(
                textAlign = TextAlign.Center
            )
        ) {
            // The 7 dp top padding with TopStart alignment shifts the label down inside the tab
            // instead of leaving it vertically centered.
            Box(
                modifier = Modifier.padding(top = 7.dp),
                contentAlignment = Alignment.TopStart
            ) { text() }
        }
    },
    selectedContentColor = colorResource(id = R.color.main_purple),
    unselectedContentColor = colorResource(id = R.color.alarm_gray)
)

/**
 * pagerTabIndicatorOffset places the indicator from pagerState and tabPositions, so it slides with
 * the swipe progress. selectedTabIndex only decides which tab TabRow treats as selected.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun SyrarenTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    tabs: @Composable () -> Unit,
) = TabRow(
    selectedTabIndex = selectedTabIndex,
    modifier = modifier,
    backgroundColor = Color.White,
    contentColor = colorResource(id = R.color.main_purple),
    indicator = { tabPositions ->
        TabRowDefaults.Indicator(
            modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
            color = colorResource(id = R.color.main_purple)
        )
    },
    tabs = tabs
)
