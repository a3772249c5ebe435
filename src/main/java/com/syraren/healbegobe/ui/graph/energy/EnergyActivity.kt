/*
 * Shows the daily energy graphs as pager pages and gets its presenter from the activity's Koin
 * scope. Presenter updates go into a pager adapter that is built lazily. The adapter and the
 * EnergyDrawingHolder that the pages share are both created on the first read of pagerAdapter.
 * update reaches the adapter only after that read, and onDestroy disposes the holder only if it
 * was ever created.
 */
package com.syraren.healbegobe.ui.graph.energy

import org.koin.core.annotation.KoinInternalApi
import android.os.Bundle
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.graph.EnergyDailyPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import com.syraren.healbegobe.presentation.views.graph.EnergyDailyView
import com.syraren.healbegobe.ui.graph.common.GraphActivity
import com.syraren.healbegobe.ui.help.HelpPages
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class EnergyActivity : GraphActivity(), EnergyDailyView, AndroidScopeComponent {

    @InjectPresenter
    lateinit var presenter: EnergyDailyPresenter

    // Kept separately so onDestroy can check whether the holder was ever created
    private val drawingHolderDelegate = lazy { EnergyDrawingHolder(this) }
    private val drawingHolder by drawingHolderDelegate

    private var adapter: EnergyPagerAdapter? = null

    override val scope: Scope by activityScope()
    override val help: HelpPages
        get() = HelpPages.ENERGY

    /**
     * Moxy calls this through the generated binder to get the presenter, which is resolved from
     * this activity's Koin scope.
     */
    @OptIn(KoinInternalApi::class)
    @ProvidePresenter
    internal fun providePresenter(): EnergyDailyPresenter = getKoinScope().get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(AnalyticsEvents.SELECT_CONTENT, mapOf(
            "content_type" to "part",
            "item_id" to "energy"
        ))
    }

    override fun onDestroy() {
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }

    override val toolbarTitle: Int get() = R.string.energy_header

    override val pagerAdapter: EnergyPagerAdapter
        get() {
            // The adapter is built once and cached, so the pager and update always work with the
            // same instance.
            return adapter ?: EnergyPagerAdapter(binding.pager, drawingHolder).also { this.adapter = it }
        }

    /**
     * If pagerAdapter has not been read yet, adapter is null and this data never reaches any page.
     * firstLock also refreshes the tabs.
     */
    override fun update(energyViewData: EnergyViewData, firstLock: Boolean) {
        adapter?.update(energyViewData)
        if(firstLock) {
            refreshTabs()
        }
    }

    companion object
}
