/*
 * Hosts the hydration compose screen, opened through start with a days-before count used as the
 * start page. onCreate logs a content-selection analytics event for water, then renders
 * HydrationScreen with a lazily created drawing holder and routes its back callback to
 * onBackPressed. onDestroy disposes the holder only if it was created.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.graph.compose.hydration.screens.HydrationScreen
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class HydrationActivityCompose : BaseActivity(), AndroidScopeComponent {

    override val scope: Scope by activityScope()

    /**
     * Kept as a Lazy so onDestroy can check whether the holder was ever built, instead of creating
     * one just to dispose it.
     */
    private val drawingHolderDelegate = lazy { HydrationDrawingHolderCompose(this) }
    internal val drawingHolder by drawingHolderDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf(
                "content_type" to "part",
                "item_id" to "water"
            )
        )

        // Falls back to 0 when the extra is absent, for example when the intent was not built by
        // start.
        val daysBefore = intent.getIntExtra(DAYS_BEFORE, 0)

        setContent {
            HydrationScreen(
                startPage = daysBefore,
                drawHolder = drawingHolder,
            ) {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }

    companion object {
        private const val DAYS_BEFORE = "daysBefore"

        fun start(context: Context, daysBefore: Int) {
            Intent(context, HydrationActivityCompose::class.java).apply {
                putExtra(DAYS_BEFORE, daysBefore)
                context.startActivity(this)
            }
        }
    }
}
