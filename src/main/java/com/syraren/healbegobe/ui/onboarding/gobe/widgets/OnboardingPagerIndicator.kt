/*
 * Draws the onboarding pager's row of page dots, with one active dot on top that stretches across
 * two dots while a swipe is in progress and shrinks back when it settles. OnboardingPagerIndicator
 * draws the background dots. For each dot it chooses a plain inactive fill or a white bordered
 * look, using the view model's per-page states and its debug flag. It then stacks
 * ActivePagerIndicator in the same Box. ActivePagerIndicator compares the pager's current offset
 * with the offset from the previous composition to detect when a swipe starts and ends, and
 * animates its width and x offset from that state.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.onboarding.gobe.OnboardingViewModel
import kotlin.math.min

/**
 * Both layers get the same width, height and spacing, so the active bar lines up with the dots
 * beneath it. pageCount must not exceed the size of the view model's states list, because each dot
 * index reads onboardingStates[index].
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun OnboardingPagerIndicator(
    /**
     * Pager state to observe and animate indicator depending on its data.
     */
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    /**
     * Total pages count.
     */
    pageCount: Int = pagerState.pageCount,
    /**
     * Page index mapping.
     */
    pageIndexMapping: (Int) -> Int = { it },
    /**
     * Color of active part.
     * It will be drawn over inactive indicators.
     */
    activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
    /**
     * Color of inactive part.
     * This is the **background** color of Indicator
     */
    inactiveColor: Color = activeColor.copy(alpha = ContentAlpha.disabled),
    indicatorWidth: Dp = OnboardingPageSizes.indicatorWidth,
    indicatorHeight: Dp = indicatorWidth,
    spacing: Dp = indicatorWidth,
    indicatorShape: Shape = CircleShape,
    viewModel: OnboardingViewModel = viewModel()
) {
    val indicatorModifier = Modifier
        .size(width = indicatorWidth, height = indicatorHeight)
        .background(inactiveColor, indicatorShape)

    // Used for a dot only when its own page and the page before it both have nextIsAvailable
    // false, and debug mode is off.
    val indicatorModifierBorderHidePage = Modifier
        .size(width = indicatorWidth, height = indicatorHeight)
        .background(Color.White, indicatorShape)
        .border(
            border = BorderStroke(
                width = 1.dp,
                color = colorResource(id = R.color.border_color)
            ),
            shape = CircleShape
        )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // spacedBy places dot i at i * (indicatorWidth + spacing) from the start, which is the
        // same step ActivePagerIndicator uses for its offset.
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val onboardingStates by viewModel.states.collectAsState()
            val debugModeEnabled by viewModel.debugModeEnabled.collectAsState()
            // Draw inactive indicators (background)
            repeat(pageCount) { index ->
                Box(
                    modifier = if (!onboardingStates[index].nextIsAvailable &&
                                    (index == 0 || !onboardingStates[index - 1].nextIsAvailable) &&
                        !debugModeEnabled
                    ) {
                        // Example: if only page 0 has nextIsAvailable true, dot 1 keeps the plain
                        // fill because its previous page allows next, while dot 2 onward get the
                        // border. Dot 0 gets the border whenever its own flag is false.
                        indicatorModifierBorderHidePage
                    } else {
                        indicatorModifier
                    }
                )
            }
        }

        // Draw the active indicator (foreground)
        ActivePagerIndicator(
            pagerState = pagerState,
            pageIndexMapping = pageIndexMapping,
            indicatorWidth = indicatorWidth,
            indicatorHeight = indicatorHeight,
            spacing = spacing,
            activeColor = activeColor,
            indicatorShape = indicatorShape
        )
    }
}

@ExperimentalPagerApi
@Composable
private fun ActivePagerIndicator(
    pagerState: PagerState,
    pageIndexMapping: (Int) -> Int,
    indicatorWidth: Dp,
    indicatorHeight: Dp,
    spacing: Dp,
    activeColor: Color,
    indicatorShape: Shape
) {
    // Keeps the target pages and the scrolling flag across recompositions. The transition animates
    // each time this value is replaced.
    val state = remember {
        mutableStateOf(ActivePagerIndicatorState())
    }
    val transition = updateTransition(
        targetState = state.value,
        label = "onboarding_gobe_active_pager_indicator_transition"
    )

    // Holds the offset seen on the previous composition. It starts at 0, so the first nonzero
    // offset counts as the start of a scroll.
    val lastPageOffset = remember {
        mutableStateOf(0f)
    }

    val currentPageOffset = pagerState.currentPageOffset
    // Overscroll before the first page or past the last one is ignored, so the bar never stretches
    // toward a page that does not exist.
    val inIgnoredRange = (currentPageOffset < 0 && pagerState.currentPage == 0) ||
            (currentPageOffset > 0 && pagerState.currentPage == pagerState.pageCount - 1)

    if (currentPageOffset != lastPageOffset.value && !inIgnoredRange) {
        // A return to exactly 0 from a nonzero offset marks a settled swipe.
        if (currentPageOffset == 0f && lastPageOffset.value != 0f) {
            // We moved to a new page, let the indicator animate back to a single page
            val page = pageIndexMapping(pagerState.currentPage)
            state.value = state.value.copy(nextPage = page, scrollInProgress = false)
        } else if (lastPageOffset.value == 0f && currentPageOffset != 0f) {
            // We started scrolling, let the indicator animate to show two pages
            val page = pageIndexMapping(pagerState.currentPage)
            // Example: currentPage 2 with offset 0.3 gives previousPage 2 and nextPage 3. Offset
            // -0.3 gives nextPage 1. Both values pass through pageIndexMapping first.
            val offsetForward = currentPageOffset > 0
            val newTargetPage = if (offsetForward) {
                page + 1
            } else {
                page - 1
            }

            state.value = state.value.copy(previousPage = page, nextPage = newTargetPage, scrollInProgress = true)
        }
    }

    // This is updated even inside the ignored range. When an overscroll returns to 0, the last
    // offset is nonzero, so the bar settles on the current page.
    lastPageOffset.value = currentPageOffset

    // How long the indicator takes to stretch to two pages and slide forward/backward.
    val stretchAnimationSpec = spring<Dp>(
        visibilityThreshold = Dp.VisibilityThreshold
    )

    val width by transition.animateDp(
        transitionSpec = { stretchAnimationSpec },
        label = "onboarding_gobe_active_pager_indicator_width_transition",
        targetValueByState = {
            if (it.scrollInProgress) {
                // Example: width 8dp and spacing 8dp give 24dp, which covers two dots and the gap
                // between them.
                indicatorWidth * 2 + spacing
            } else {
                indicatorWidth
            }
        }
    )

    val distance = indicatorWidth + spacing

    val offset by transition.animateDp(
        transitionSpec = { stretchAnimationSpec },
        label = "onboarding_gobe_active_pager_indicator_offset_transition",
        targetValueByState = {
            val page = if (it.scrollInProgress) {
                // Taking the smaller index anchors the stretched bar at the left dot in either
                // direction. Example: previous 2 and next 1 with distance 16dp gives an offset of
                // 16dp.
                min(it.previousPage, it.nextPage)
            } else {
                it.nextPage
            }

            distance * page
        }
    )

    // This is drawn after the Row inside a CenterStart Box, so it overlays the dots from the same
    // starting x.
    Box(
        Modifier
            .offset(x = offset)
            .size(width = width, height = indicatorHeight)
            .background(color = activeColor, shape = indicatorShape)
    )
}
