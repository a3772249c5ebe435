/*
 * Hosts the Compose onboarding pager. It reads the onboarding type into part from the intent or
 * the saved state, clears the shared analytics page trackers, then shows OnboardingCarousel with
 * one pager state and one coroutine scope. The carousel's next-page and back navigation both go
 * through navigateToOnboardingScreen. Finishing records completion in the view model, then leaves
 * for EnterActivity when part is 0 and for MainActivity otherwise.
 */
package com.syraren.healbegobe.ui.onboarding.gobe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.app.ActivityOptionsCompat
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.themeadapter.material.MdcTheme
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.onboarding.gobe.widgets.OnboardingCarousel
import com.syraren.healbegobe.ui.onboarding.gobe.widgets.navigateToOnboardingScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

class MainOnboardingActivity : ComponentActivity(), KoinComponent {

    private val viewModel: OnboardingViewModel by viewModel()
    private val analytics: IAnalyticsService by inject()

    companion object {
        // Passes the onboarding type as an int extra: 0 selects the path that ends at
        // EnterActivity, and any other value ends at MainActivity.
        fun start(context: Context, onboardingType: Int) {
            Intent(context, MainOnboardingActivity::class.java).apply {
                putExtra("onboardingType", onboardingType)
            }.also {
                context.startActivity(it)
            }
        }
    }

    // Returns true when the back press was consumed by moving to the previous page.
    private var onBackPressed: (() -> Boolean)? = null
    /**
     * Onboarding type. At 0, finishing opens EnterActivity and back can leave the activity from
     * the first page; any other value opens MainActivity instead.
     */
    internal var part: Int = 0

    @OptIn(ExperimentalPagerApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent extra takes precedence over saved state; saved state is read only when the
        // intent lacks the key, and the type falls back to 0 when neither has it.
        part = when {
            intent.hasExtra("onboardingType") ->
                intent.getIntExtra("onboardingType", 0)
            savedInstanceState != null && savedInstanceState.containsKey("onboardingType") ->
                savedInstanceState.getInt("onboardingType")
            else -> 0
        }

        // Clears the file-level trackers in OnboardingAnalytics, so values left by an earlier
        // onboarding run don't suppress this run's first page and navigation events.
        resetLastsPages()

        setContent {
            val pagerState = rememberPagerState(initialPage = 0)
            val coroutineScope = rememberCoroutineScope()

            val navigateToNextPage = {
                navigateToOnboardingScreen(pagerState, analytics, coroutineScope)
            }
            val navigateToFunc = {
                if (part == 0) {
                    navigateToEnter()
                } else {
                    exit()
                }
            }
            MdcTheme {
                OnboardingCarousel(
                    type = part,
                    viewModel = viewModel,
                    pagerState = pagerState,
                    analytics = analytics,
                    navigateToNextPage = navigateToNextPage,
                    onFinish = navigateToFunc
                )
            }

            // Reassigned on each recomposition so it captures the current pagerState and scope; it
            // stays null until the first composition, and back presses before then are not
            // intercepted.
            onBackPressed = {
                if (pagerState.currentPage > 0) {
                    navigateToOnboardingScreen(
                        pagerState,
                        analytics = analytics,
                        scope = coroutineScope,
                        newPage = pagerState.currentPage - 1
                    )
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.setCurrentScreen(MainOnboardingActivity::class.java.simpleName, AnalyticsScreens.ONBOARDING_GOBE)
    }

    /**
     * When back is not consumed by the pager and part is not 0, the press is swallowed and the
     * activity stays open on its first page.
     */
    override fun onBackPressed() {
        val isInterceptedBackPressed = onBackPressed?.invoke() ?: false
        if (!isInterceptedBackPressed && part == 0) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("onboardingType", part)
        super.onSaveInstanceState(outState)
    }

    private fun navigateToEnter() {
        // Completion is saved before leaving, and finish() removes onboarding from the back stack
        // so that back from EnterActivity does not return here.
        viewModel.saveUserCompletedFirstPathOnboarding()
        startActivity(
            Intent(this, EnterActivity::class.java),
            ActivityOptionsCompat
                .makeCustomAnimation(
                    this, android.R.anim.fade_in, android.R.anim.fade_out
                )
                .toBundle()
        )
        finish()
    }

    private fun exit() {
        viewModel.saveUserCompletedSecondPathOnboarding()
        MainActivity.start(this)
        finish()
    }
}
