/*
 * Reports onboarding pager analytics. Three file-level trackers, shared by every caller in the
 * process, drop duplicate events, so resetLastsPages has to run whenever a new onboarding starts.
 */
package com.syraren.healbegobe.ui.onboarding.gobe

import com.google.accompanist.pager.PagerState
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsScreens
import timber.log.Timber

private var lastPage: Int = -1
private var lastNavigated: Int = 0
private var lastSkipped: Int = -1

fun addPageNumberAnalytics(
    pagerState: PagerState,
    forActivity: Int,
    analytics: IAnalyticsService
) {
    // The screen name uses a 1-based page number. For example, currentPage 2 with forActivity 1
    // gives onbording_v1_1_3, and it is sent only once the pager settles on a new page.
    val pageNumber = pagerState.currentPage + 1
    if (!pagerState.isScrollInProgress && pageNumber != lastPage) {
        lastPage = pageNumber
        val res = String.format("onbording_v1_%1\$d_%2\$d", forActivity, lastPage)
        Timber.e("addPageNumberAnalytics res $res")
        analytics.setCurrentScreen(res, AnalyticsScreens.ONBOARDING_SCREEN_GOBE)
    }
}

fun addNavigationAnalytics(
    pagerState: PagerState,
    analytics: IAnalyticsService,
    approach: String,
    index: Int
) {
    // Direction comes from comparing the index with the last one: moving from 2 to 3 logs next,
    // and from 2 to 1 logs previous. The same index, or any call during a scroll, logs nothing.
    if (!pagerState.isScrollInProgress && index != lastNavigated && index > lastNavigated) {
        lastNavigated = index

        analytics.logEvent(
            AnalyticsEvents.ONBOARDING_GO_TO_NEXT_SCREEN,
            mapOf("approach" to approach)
        )
    } else if (!pagerState.isScrollInProgress && index != lastNavigated && index < lastNavigated) {
        lastNavigated = index

        analytics.logEvent(
            AnalyticsEvents.ONBOARDING_GO_TO_PREVIOUS_SCREEN,
            mapOf("approach" to approach)
        )
    }

}

fun addSkipAnalytics(analytics: IAnalyticsService, pagerState: PagerState) {
    // Logs one skip attempt per page; further attempts on the same page stay silent until an
    // attempt is made on a different page.
    if (lastSkipped != pagerState.currentPage) {
        lastSkipped = pagerState.currentPage
        analytics.logEvent(AnalyticsEvents.ONBOARDING_ATTEMPT_TO_SKIP)
    }
}

fun addTextTapAnalytics(analytics: IAnalyticsService, param: String) {
    analytics.logEvent(
        AnalyticsEvents.ONBOARDING_TEXT_TAP,
        mapOf("type" to param)
    )
}

fun resetLastsPages() {
    lastPage = 0
    lastNavigated = 0
    lastSkipped = -1
}
