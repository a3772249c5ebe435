/*
 * Hosts the sleep screen as a Compose activity. start puts a day offset into the launch intent;
 * onCreate logs a content-selection analytics event, reads the offset back and passes it to
 * SleepNavHost with the fragment manager and a lazily built drawing holder. onDestroy disposes
 * that holder only if it was built.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.graph.compose.sleep.navigation.SleepNavHost
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

class SleepActivityCompose : BaseActivity(), AndroidScopeComponent {

    /**
     * Koin scope tied to this activity's lifecycle.
     */
    override val scope: Scope by activityScope()

    // Kept separately so onDestroy can tell whether the holder was ever created
    private val drawingHolderDelegate = lazy {
        SleepDrawingHolderCompose(this)
    }

    private val drawingHolder: SleepDrawingHolderCompose by drawingHolderDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT, mapOf(
                "content_type" to "part",
                "item_id" to "sleep"
            )
        )
        // A missing extra gives 0, the same value start would store for an offset of zero.
        val daysBefore = intent.getIntExtra(KEY_DAY, 0)
        setContent {
            // The lambda lets the nav host leave through the activity's own back handling.
            SleepNavHost(
                daysBefore,
                supportFragmentManager,
                drawingHolder,
                true,
                { onBackPressed() })
        }
    }

    override fun onDestroy() {
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }

    companion object {

        private const val KEY_DAY = "daysBefore"

        /**
         * daysBefore is stored under KEY_DAY, which onCreate reads back.
         */
        fun start(context: Context, daysBefore: Int) {
            val intent = Intent(context, SleepActivityCompose::class.java)
            intent.putExtra(KEY_DAY, daysBefore)
            context.startActivity(intent)
        }
    }

}
