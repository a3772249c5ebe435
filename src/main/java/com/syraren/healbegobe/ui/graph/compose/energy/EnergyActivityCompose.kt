/*
 * Hosts the energy screens in Compose. start() puts a day offset into the launching intent.
 * onCreate logs an analytics event, reads that offset back and passes it to EnergyNavHost together
 * with a drawing holder. The holder is built on first access and is disposed in onDestroy only if
 * it was ever created.
 */
package com.syraren.healbegobe.ui.graph.compose.energy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.graph.compose.energy.navigation.EnergyNavHost
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class EnergyActivityCompose : BaseActivity(), AndroidScopeComponent {
    /**
     * The Koin scope follows this activity's lifecycle.
     */
    override val scope: Scope by activityScope()

    // Kept separately so onDestroy can tell whether the holder was ever created
    private val drawingHolderDelegate = lazy { EnergyDrawingHolderCompose(this) }
    private val drawingHolder by drawingHolderDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf(
                "content_type" to "part",
                "item_id" to "energy"
            )
        )

        // The value is 0 when the activity is launched without the extra that start() writes.
        val daysBefore = intent.getIntExtra("daysBefore", 0)

        setContent {
            EnergyNavHost(
                daysBack = daysBefore,
                drawingHolder = drawingHolder,
                onBack = {
                    onBackPressed()
                }
            )
        }
    }

    override fun onDestroy() {
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, daysBefore: Int) {
            val intent = Intent(context, EnergyActivityCompose::class.java)
            // This key must match the one read in onCreate.
            intent.putExtra("daysBefore", daysBefore)

            context.startActivity(intent)
        }
    }
}
