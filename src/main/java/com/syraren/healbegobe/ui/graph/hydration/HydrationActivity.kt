/*
 * Shows the hydration graph screen. Moxy injects a presenter resolved from this activity's Koin
 * scope, and the presenter pushes HydrationViewData into update, which forwards it to the pager
 * adapter and refreshes the tabs when the column changes. The adapter and its drawing holder are
 * built lazily on first use of pagerAdapter, and the holder is disposed on destroy only if it was
 * ever created.
 */
package com.syraren.healbegobe.ui.graph.hydration

import org.koin.core.annotation.KoinInternalApi
import android.os.Bundle
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.graph.HydrationPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import com.syraren.healbegobe.presentation.views.graph.HydrationView
import com.syraren.healbegobe.ui.graph.common.GraphActivity
import com.syraren.healbegobe.ui.help.HelpPages
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class HydrationActivity : GraphActivity(), HydrationView, AndroidScopeComponent {

    override val scope: Scope by activityScope()

    @InjectPresenter
    lateinit var presenter: HydrationPresenter

    @OptIn(KoinInternalApi::class)
    @ProvidePresenter
    internal fun providePresenter(): HydrationPresenter = getKoinScope().get()

    /**
     * The Lazy delegate is kept as its own field so onDestroy can call isInitialized without
     * forcing the holder into existence.
     */
    private val drawingHolderDelegate = lazy { HydrationDrawingHolder(this) }
    private val drawingHolder by drawingHolderDelegate

    private var adapter: HydrationPagerAdapter? = null

    override val toolbarTitle: Int
        get() = R.string.hydration_header

    override val help: HelpPages
        get() = HelpPages.WATER

    override val pagerAdapter: HydrationPagerAdapter
        get() = adapter ?: HydrationPagerAdapter(binding.pager, drawingHolder).also { adapter = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf(
                "content_type" to "part",
                "item_id" to "water"
            )
        )
    }

    override fun update(hydrationData: HydrationViewData, columnChanged: Boolean) {
        // Until pagerAdapter has been read, adapter is null, so an update arriving earlier is
        // dropped.
        adapter?.update(hydrationData)
        if (columnChanged)
            refreshTabs()
    }

    override fun onDestroy() {
        // Disposes the holder before super.onDestroy.
        if (drawingHolderDelegate.isInitialized()) drawingHolder.dispose()
        super.onDestroy()
    }

    companion object
}
