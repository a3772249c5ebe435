/*
 * Shows the neuro graph screen as a pager of day pages and keeps those pages in step with the view
 * model. The Koin-scoped view model's dataFlow is collected while the activity is started, and
 * each value is passed to the pager adapter. The adapter and its shared drawing holder are created
 * in getPagerAdapter. The holder is disposed in onDestroy, but only if it was ever created.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroViewData
import com.syraren.healbegobe.ui.graph.compose.common.GraphActivityCompose
import com.syraren.healbegobe.ui.graph.compose.common.GraphAdapterCompose
import com.syraren.healbegobe.ui.help.HelpPages

import kotlinx.coroutines.flow.collectLatest

import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope

class NeuroActivityCompose : GraphActivityCompose(), AndroidScopeComponent {

    private var adapter: NeuroPagerAdapterCompose? = null
    override val scope: Scope by activityScope()
    val viewModel: NeuroViewModel by viewModel()

    // Kept separately so onDestroy can check whether the holder was ever created
    private val drawingHolderDelegate = lazy {
        NeuroDrawingHolderCompose(
            this
        )
    }
    private val drawingHolder: NeuroDrawingHolderCompose by drawingHolderDelegate

    override fun getHelp(): HelpPages = HelpPages.NEURO

    override fun getPagerAdapter(): GraphAdapterCompose<*> {
        // This is the first read of drawingHolder, so the lazy holder is created here. Until this
        // runs, update finds adapter null and drops the data.
        adapter = NeuroPagerAdapterCompose(binding.pager, drawingHolder)
        return adapter as NeuroPagerAdapterCompose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf(
                "content_type" to "part",
                "item_id" to "bet"
            )
        )
        // Collection is suspended whenever the lifecycle drops below STARTED and resumes when it
        // returns. collectLatest cancels the handling of an older value once a newer one arrives.
        lifecycleScope.launchWhenStarted {
            viewModel.dataFlow
                .collectLatest { data ->
                    update(data, false)
                }
        }
    }

    override fun onDestroy() {
        // Reading drawingHolder here when it was never built would create a holder only to dispose
        // it at once.
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }

    fun update(neuroViewData: NeuroViewData, updateAdapter: Boolean) {
        adapter?.update(neuroViewData)
        // The flow collector passes false, so new data reaches the pages without rebuilding the
        // tabs.
        if (updateAdapter) {
            refreshTabs()
        }
    }

    override fun getToolbarTitle() = R.string.neuro_title

    companion object {
        fun start(context: Context, requestCode: Int) {
            GraphActivityCompose.start(context, requestCode, NeuroActivityCompose::class.java)
        }
    }
}
