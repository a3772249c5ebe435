package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollableTabData(
        private val scrollState: ScrollState,
        private val coroutineScope: CoroutineScope
) {

    /**
     * Starts null so the first layout always scrolls to the selected tab.
     */
    private var selectedTab: Int? = null

    fun onLaidOut(
            density: Density,
            edgeOffset: Int,
            tabPositions: List<TabPosition>,
            selectedTab: Int
    ){
        // Animate if the new tab is different from the old tab
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab
            // An index outside tabPositions is still recorded but causes no scroll.
            tabPositions.getOrNull(selectedTab)?.let {
                // Scrolling to the center of the tab, offsetting by the scrollable container edge
                // to reduce laggy look when space can be saved
                val calculatedOffset =
                        calculateTabOffset(it, density, edgeOffset, tabPositions)
                // When already at the target, skip the animation, except for a target of 0, which
                // still animates.
                if (scrollState.value != calculatedOffset || calculatedOffset==0) {
                    coroutineScope.launch {
                        scrollState.animateScrollTo(
                                calculatedOffset,
                                animationSpec = ScrollableTabRowScrollSpec
                        )
                    }
                }
            }
        }
    }

    /**
     * @param tab [TabPosition] of the tab to calculate the offset for
     * @param edgeOffset the minimum amount of padding (in pixels), used to ensure Tabs leave a
     * small peek at the edge for scrollable tabs
     *
     * @return the offset (in pixels) from the start of the indicator to the start of the
     * TabRow's viewport, which will horizontally center [tab] if possible, or clamp to the
     * left if [tab] is a tab close to the start of the row, or clamp to the right if [tab] is
     * a tab close to the end of the row
     */
    private fun calculateTabOffset(
            tab: TabPosition,
            density: Density,
            edgeOffset: Int,
            tabPositions: List<TabPosition>
    ): Int {
        with(density) {
            // The list is non-empty here because the selected index was found in it, so last()
            // cannot throw.
            val totalTabRowWidth = tabPositions.last().right.roundToPx() + edgeOffset
            val visibleWidth = totalTabRowWidth - scrollState.maxValue
            val tabOffset = tab.left.roundToPx()
            val scrollerCenter = visibleWidth / 2
            val tabWidth = tab.width.roundToPx()
            // E.g. visible width 400, tab at 500 with width 100: 500 - (200 - 50) = 350 puts the
            // tab's middle at the viewport's middle.
            val centeredTabOffset = tabOffset - (scrollerCenter - tabWidth / 2)
            // How much space we have to scroll. If the visible width is <= to the total width, then
            // we have no space to scroll as everything is always visible.
            val availableSpace = (totalTabRowWidth - visibleWidth).coerceAtLeast(0)
            // availableSpace equals scrollState.maxValue, so the result is always a reachable
            // scroll position.
            return centeredTabOffset.coerceIn(0, availableSpace)
        }
    }
}
