/*
 * Shows the stress screen: start puts a day offset into the intent, and onCreate logs an analytics
 * event, reads the offset back and passes it with a lazily built drawing holder to StressScreen,
 * whose back action calls onBackPressed.
 */
package com.syraren.healbegobe.ui.graph.compose.stress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.graph.compose.stress.screens.StressScreen

class StressActivityCompose : BaseActivity() {
    /**
     * Built on first use, once the activity exists, so it can take the activity as its context.
     */
    val drawingHolder by lazy { StressDrawingHolderCompose(this) }

    companion object {
        fun start(context: Context, daysBefore: Int) {
            val intent = Intent(context, StressActivityCompose::class.java).apply {
                // Same key that onCreate reads back.
                putExtra("daysBefore", daysBefore)
            }

            context.startActivity(intent)
        }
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

        // Defaults to 0 when the activity is launched without that extra.
        val daysBefore = intent.getIntExtra("daysBefore", 0)

        setContent {
            StressScreen(startPage = daysBefore, drawHolder = drawingHolder, onBack = {
                onBackPressed()
            })
        }
    }
}
