/*
 * Heart graph screen built on GraphActivity that gets its HeartPresenter from the activity's Koin
 * scope and renders updates through a HeartPagerAdapter. The adapter and the HeartDrawingHolder it
 * uses are created on first access and reused afterward. The drawing holder is disposed on destroy
 * only if it was ever created. Opening the screen logs a select-content analytics event for the
 * heart part.
 */
package com.syraren.healbegobe.ui.graph.pulse

import org.koin.core.annotation.KoinInternalApi
import android.os.Bundle
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.graph.HeartPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.CurrentHeartData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.presentation.views.graph.HeartView
import com.syraren.healbegobe.ui.graph.common.GraphActivity
import com.syraren.healbegobe.ui.graph.common.GraphAdapter
import com.syraren.healbegobe.ui.help.HelpPages
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class HeartActivity : GraphActivity(), HeartView, AndroidScopeComponent {

    @InjectPresenter
    lateinit var presenter: HeartPresenter

    override val scope: Scope by activityScope()

    @OptIn(KoinInternalApi::class)
    @ProvidePresenter
    internal fun providePresenter(): HeartPresenter = getKoinScope().get()

    override val help get() = HelpPages.HEART

    private val drawingHolderDelegate =
        lazy { HeartDrawingHolder(this) }
    private val drawingHolder by drawingHolderDelegate

    private var adapter: HeartPagerAdapter? = null

    override val pagerAdapter: GraphAdapter<*>
        get() {
            // Created on the first read and stored, so later reads return the same adapter bound
            // to binding.pager.
            return adapter ?: HeartPagerAdapter(binding.pager, drawingHolder).apply {
                adapter = this
            }
        }

    override val toolbarTitle: Int
        get() {
            return R.string.heart_title
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf("content_type" to "part", "item_id" to "heart")
        )
    }

    override fun update(heartViewData: HeartViewData, switchPaged: Boolean) {
        adapter?.apply {
            update(heartViewData)
            // Live sensor state and the current heart rate are pushed only when daysBack is 0. If
            // no adapter has been created yet, the whole update is skipped, but the tabs may still
            // refresh.
            if (this@HeartActivity.daysBack == 0) {
                updateCurrent(
                    CurrentHeartData(
                        sensorState = heartViewData.sensorState,
                        heartRate = heartViewData.currentHeartRate
                    )
                )
            }
        }
        if (switchPaged) refreshTabs()
    }

    override fun onDestroy() {
        // Checking the delegate avoids creating a drawing holder only to dispose of it.
        if (drawingHolderDelegate.isInitialized()) drawingHolder.dispose()
        super.onDestroy()
    }

    companion object
}
