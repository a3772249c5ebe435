/*
 * Shows the stress graph screen and maps a numeric stress score to a StressState band. Moxy
 * injects the presenter, which is resolved from this activity's Koin scope. On the first read of
 * pagerAdapter, the adapter is created over binding.pager and shares one lazily built
 * StressDrawingHolder. The presenter's update calls go to that adapter. The drawing holder is
 * disposed in onDestroy only if something created it.
 */
package com.syraren.healbegobe.ui.graph.stress

import org.koin.core.annotation.KoinInternalApi
import android.os.Bundle
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.graph.StressPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import com.syraren.healbegobe.presentation.views.graph.StressView
import com.syraren.healbegobe.ui.graph.common.GraphActivity
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class StressActivity : GraphActivity(), StressView, AndroidScopeComponent {

    @InjectPresenter
    lateinit var presenter: StressPresenter
    /**
     * Tied to the activity lifecycle, so providePresenter resolves objects that live exactly as
     * long as this activity.
     */
    override val scope: Scope by activityScope()


    @OptIn(KoinInternalApi::class)
    @ProvidePresenter
    internal fun providePresenter(): StressPresenter {
        // The binder's providePresenter calls this, so the presenter comes from the activity
        // scope, not the root Koin scope.
        return getKoinScope().get()
    }

    override val help: HelpPages
        get() {
            return HelpPages.STRESS
        }

    override val toolbarTitle: Int
        get() {
            return R.string.stress_header
        }

    /**
     * The delegate is kept separately so onDestroy can call isInitialized without forcing the
     * holder to be built.
     */
    private val drawingHolderDelegate = lazy { StressDrawingHolder(this) }
    private val drawingHolder by drawingHolderDelegate
    private var adapter: StressPagerAdapter? = null
    override val pagerAdapter: StressPagerAdapter
        get() {
                // The adapter is built on first access and cached, so every later caller gets the
                // same instance bound to the same drawing holder.
                if (adapter == null) {
                    adapter = StressPagerAdapter(binding.pager, drawingHolder)
                }
                return adapter!!
            }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            Analytics.logEvent(
                AnalyticsEvents.SELECT_CONTENT,
                mapOf(
                    "content_type" to "part",
                    "item_id" to "stress"
                )
            )
        }

    override fun update(stressData: StressViewData, shouldRefreshTabs: Boolean) {
        // This reads the backing field, so if pagerAdapter has never been read, the data is not
        // stored anywhere.
        adapter?.update(stressData)
        if (shouldRefreshTabs) refreshTabs()
    }

    override fun onDestroy() {
        // Checking the delegate first avoids creating a drawing holder only to dispose it.
        if (drawingHolderDelegate.isInitialized()) drawingHolder.dispose()
        super.onDestroy()
    }

    companion object
}

/**
 * Each bound is inclusive. For example, 1.0 gives NO_STRESS, 1.5 gives LIGHT, 4.0 gives HIGH and
 * 4.01 gives VERY_HIGH. Negative scores give NO_STRESS, and NaN fails every comparison, so it
 * gives VERY_HIGH.
 */
fun Float.toStressState(): StressState =
    when {
        this <= 1f -> StressState.NO_STRESS
        this <= 2f -> StressState.LIGHT
        this <= 3f -> StressState.MODERATE
        this <= 4f -> StressState.HIGH
        else -> StressState.VERY_HIGH
    }
