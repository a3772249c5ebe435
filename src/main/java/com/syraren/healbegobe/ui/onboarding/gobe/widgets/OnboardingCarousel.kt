/*
 * Builds a full-screen onboarding carousel with two pages when type is 0 and five pages for any
 * other value, each page an OnboardingScreen, plus a pager indicator. A single PagerState drives
 * the pager, the indicator and every analytics call. OnboardingViewModel holds the debug flag and
 * the per-page state that decides whether the user may move forward. A nested scroll connection on
 * the enclosing Surface sees drag and fling deltas before the pager does and absorbs forward
 * movement while the next page is unavailable. navigateToOnboardingScreen is the button-driven way
 * to change pages, and it reports that navigation to analytics.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.syraren.analytics.IAnalyticsService
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.onboarding.gobe.OnboardingViewModel
import com.syraren.healbegobe.ui.onboarding.gobe.addNavigationAnalytics
import com.syraren.healbegobe.ui.onboarding.gobe.addPageNumberAnalytics
import com.syraren.healbegobe.ui.onboarding.gobe.addSkipAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * The defaults resolve the ViewModel from the composition, start the pager at page 0 and take the
 * analytics service from Koin's global context. Callers can pass their own PagerState to drive the
 * pager from outside, for example through navigateToOnboardingScreen.
 */
@SuppressLint("UnrememberedMutableState", "CoroutineCreationDuringComposition")
@ExperimentalPagerApi
@Composable
fun OnboardingCarousel(
    type: Int,
    viewModel: OnboardingViewModel = viewModel(),
    pagerState: PagerState = rememberPagerState(0),
    analytics: IAnalyticsService = GlobalContext.get().get(),
    navigateToNextPage: () -> Unit = {},
    onFinish: () -> Unit = {}
) {
    // Must stay in step with the when branches below. Type 0 handles indices 0–1 and other types
    // handle 0–4, so any index outside those ranges would render nothing.
    val pagesCount = if (type == 0) 2 else 5
    // The connection sits on an ancestor of the pager, so its onPreScroll and onPreFling get the
    // first chance to consume each delta. Only what they leave reaches the pager.
    Surface(
        Modifier
            .fillMaxSize()
            .nestedScroll(scrollConsumer(pagerState, analytics, viewModel))
    ) {
        // This lambda runs for every page the pager currently composes, so the effects and
        // analytics calls inside it run per composed page.
        HorizontalPager(
            count = pagesCount,
            state = pagerState,
        ) { page ->
            //update which part of onboarding is available now
            if (!viewModel.debugModeEnabled.collectAsState().value)
                // Keyed on currentPage, the effect restarts on each page change and cancels any
                // pending delay. The state update therefore happens only after the user has stayed
                // on one page for 2000 ms. For example, if the user leaves page 1 after 1.5 s,
                // page 1 is never updated. When debug mode is on, the effect leaves composition
                // and is cancelled.
                LaunchedEffect(pagerState.currentPage) {
                    delay(2000)
                    // Reading currentPage after the delay gives the same value as the key, because
                    // any page change would already have restarted this effect.
                    viewModel.updateStateByIndex(pagerState.currentPage)
                }
            //stop moving elements when we move to another slide
            viewModel.enableGifAnimationForPages(pagerState.currentPage)
            //collect analytics when we move between slides using swipes
            if (!pagerState.isScrollInProgress && pagerState.currentPageOffset == 0f)
                // Runs only while the pager rests exactly on a page, with no scroll in progress
                // and zero offset, so half-finished swipes are not reported.
                addNavigationAnalytics(pagerState, analytics, "swipe", pagerState.currentPage)
            //(re)send page representation event to analytics
            addPageNumberAnalytics(pagerState, type + 1, analytics)
            //start of every slide (pager slide) content
            if (type == 0) {
                // In the two-page set, page 0 advances through navigateToNextPage and page 1 ends
                // the flow with onFinish.
                when (page) {
                    0 -> {
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_1_title),
                            body1 = stringResource(id = R.string.onb_1_desc),
                            pictureId = R.drawable.screen_1,
                            buttonText = stringResource(id = R.string.onb_1_bttn),
                            viewModel = viewModel, analytics = analytics,
                            onClick = navigateToNextPage
                        )
                    }
                    1 -> {
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_2_title),
                            body1 = stringResource(
                                id = R.string.onb_2_desc
                            ),
                            pictureId = R.drawable.screen_2,
                            buttonText = stringResource(id = R.string.onb_2_bttn),
                            viewModel = viewModel, analytics = analytics,
                            onClick = onFinish
                        )
                    }
                }
            } else {
                // In the five-page set, pages 0–3 advance through navigateToNextPage and page 4
                // calls onFinish.
                when (page) {
                    0 -> {
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_3_ttl),
                            body1 = stringResource(
                                id = R.string.onb_3_desc
                            ),
                            pictureId = R.drawable.screen_3,
                            buttonText = stringResource(id = R.string.onb_3_bttn),
                            viewModel = viewModel, analytics = analytics,
                            onClick = navigateToNextPage
                        )
                    }
                    1 -> {
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_4_ttl),
                            body1 = stringResource(id = R.string.onb_4_desc),
                            pictureId = R.drawable.screen_4,
                            buttonText = stringResource(id = R.string.onb_4_bttn),
                            viewModel = viewModel, analytics = analytics,
                            onClick = navigateToNextPage
                        )
                    }
                    2 -> {
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_5_ttl),
                            body1 = stringResource(id = R.string.onb_5_desc),
                            pictureId = R.drawable.screen_5,
                            buttonText = stringResource(id = R.string.onb_5_bttn),
                            viewModel = viewModel, analytics = analytics,
                            onClick = navigateToNextPage
                        )
                    }
                    3 -> {
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_6_ttl),
                            body1 = stringResource(id = R.string.onb_6_desc),
                            pictureId = R.drawable.screen_6,
                            buttonText = stringResource(id = R.string.onb_6_bttn),
                            viewModel = viewModel, analytics = analytics,
                            onClick = navigateToNextPage
                        )
                    }
                    4 -> {
                        // The last page passes no pictureId, so OnboardingScreen's own default
                        // applies.
                        OnboardingScreen(
                            page = page,
                            title = stringResource(id = R.string.onb_7_ttl),
                            body1 = stringResource(id = R.string.onb_7_desc),
                            buttonText = stringResource(id = R.string.onb_7_bttn),
                            viewModel = viewModel,
                            analytics = analytics,
                            onClick = onFinish
                        )
                    }
                }
            }
            //end of every slide (pager slide) content
        }

        // Drawn after the pager inside the same Surface, so it overlays the pages at the bottom
        // centre. It shares pagerState, so it tracks the same current page.
        OnboardingPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier
                .wrapContentSize(Alignment.BottomCenter)
                .padding(bottom = OnboardingPageSizes.indicatorBottomMargin)
                .padding(OnboardingPageSizes.indicatorPadding),
            activeColor = colorResource(id = R.color.primarycolor),
            viewModel = viewModel,
        )
    }
}

/**
 * Moves the pager to [newPage] (the next page by default) and reports
 * the button navigation to analytics.
 *
 * Should be used every time we move to another onboarding page using the next button.
 * */

@OptIn(ExperimentalPagerApi::class)
fun navigateToOnboardingScreen(
    pagerState: PagerState,
    analytics: IAnalyticsService,
    scope: CoroutineScope,
    newPage: Int = pagerState.currentPage + 1
) {
    // A coroutine is needed because animateScrollToPage suspends. The analytics event is sent
    // before the animation starts. newPage is evaluated when the function is called, so by default
    // it is the page after the one shown at that moment.
    scope.launch {
        addNavigationAnalytics(pagerState, analytics, "button", newPage)
        pagerState.animateScrollToPage(newPage)
    }
}

/**
 * Blocks swiping forward while the next page is not available yet
 * (unless debug mode is enabled).
 * */
@OptIn(ExperimentalPagerApi::class)
private fun scrollConsumer(
    pagerState: PagerState,
    analytics: IAnalyticsService,
    viewModel: OnboardingViewModel
): NestedScrollConnection {
    // Allows movement if debug mode is on, the current page's next page is available, the pager is
    // already offset below zero, or the delta is positive. A positive x delta is a drag or fling
    // toward the previous page, so going back is allowed. Example: on a page whose next is
    // unavailable, x = -30 is blocked and x = +30 passes.
    fun isEnabled(velocity: Float): Boolean {
        // State is read fresh on every event, so an update from updateStateByIndex takes effect on
        // the next drag without rebuilding the connection.
        val enabled = viewModel.getStateForPage(pagerState.currentPage).nextIsAvailable
        val debugModeEnabled = viewModel.debugModeEnabled.value
        return (debugModeEnabled || enabled
                    || pagerState.currentPageOffset < 0f
                    || velocity > 0f)
    }

    // The returned connection holds no state of its own. Every decision comes from isEnabled at
    // event time.
    return object : NestedScrollConnection {

        /**swipe preview (the horizontal offset is consumed while the swipe is blocked)*/
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // The inherited default consumes nothing, so the pager receives the whole delta.
            return if (isEnabled(available.x)) {
                super.onPreScroll(available, source)
            } else {
                // Sent for every blocked scroll event, so one blocked gesture can report several
                // times.
                addSkipAnalytics(analytics, pagerState)
                // Returning the x component as consumed leaves nothing horizontal for the pager,
                // so the page does not move. The y component is reported as unconsumed.
                available.copy(y = 0f) // block scrolling
            }
        }

        /**
         * Without this, a fast forward fling could still settle the pager on the next page even
         * though the drag itself was blocked.
         */
        override suspend fun onPreFling(available: Velocity): Velocity =
            if (isEnabled(available.x)) {
                super.onPreFling(available)
            } else {
                // Consumes the horizontal velocity so the pager gets none. The vertical velocity
                // is left for the pager.
                available.copy(y = 0f) // block fling
            }
    }
}
