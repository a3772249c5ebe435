/*
 * Hosts the heart activity screens. start launches the activity with a days-before offset as an
 * intent extra. onCreate logs a select-content analytics event, reads the offset and sets
 * HeartNavHost as the content, handing it the drawing holder and a back callback. The holder is
 * built lazily on first use and disposed in onDestroy only if it was built.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.graph.compose.pulse.navigation.HeartNavHost
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class HeartActivityCompose : BaseActivity(), AndroidScopeComponent {

    /**
     * The Koin scope is tied to this activity's lifecycle.
     */
    override val scope: Scope by activityScope()

    // Kept as a separate field so onDestroy can tell whether the holder was ever created.
    private val drawingHolderDelegate = lazy { HeartDrawingHolderCompose(this) }

    private val drawingHolder by drawingHolderDelegate

    companion object {

        fun start(context: Context, daysBefore: Int) {
            val intent = Intent(context, HeartActivityCompose::class.java)
            // This key must match the one read in onCreate, or the offset falls back to 0.
            intent.putExtra("daysBefore", daysBefore)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf("content_type" to "part", "item_id" to "heart")
        )
        val daysBefore = intent.getIntExtra("daysBefore", 0)

        setContent {
            HeartNavHost(daysBefore, drawingHolder) {
                // Back requests from the compose screens go through the activity's own back
                // handling.
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // Reading drawingHolder here without the check would create a holder just to dispose it.
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }
}
