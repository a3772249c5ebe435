/*
 * Hosts the sleep navigation UI for the alarms section and warns the user while the alarms
 * connection is down. onCreate starts observing the view model's connection flag, then sets the
 * Compose content. Each change of that flag shows or hides a single indefinite snackbar held in a
 * field. The companion's start clears a Koin scope, logs an analytics event and opens the activity
 * with a slide-in animation, which finish reverses.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.alarms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.core.app.ActivityOptionsCompat
import com.google.android.material.snackbar.Snackbar
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.gobepage.GoBePageActivity
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.navigation.SleepNavHost
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent

class AlarmsActivityCompose : BaseActivity(), AndroidScopeComponent {
    override val scope: Scope by activityScope()
    override val scopeId: String get() = scope.id

    private val viewModel: AlarmsConnectionStateViewModel by viewModel()

    /**
     * The delegate is kept apart from the property so that onDestroy can test isInitialized
     * without creating the holder only to dispose of it.
     */
    private val drawingHolderDelegate = lazy { SleepDrawingHolderCompose(this) }
    private val drawingHolder: SleepDrawingHolderCompose by drawingHolderDelegate

    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the SDK is not initialized, onCreate stops here, so no observer is registered and
        // no content is set.
        if (!sdkInitialized) return

        viewModel.isConnectionEstablished.observe(this) { onConnectionEstablished(it) }

        setContent {
            SleepNavHost(
                0,
                supportFragmentManager = supportFragmentManager,
                drawingHolder = drawingHolder,
                night = false,
                onBackClicked = {
                    onBackPressed()
                }
            )
        }
    }

    private fun onConnectionEstablished(connectionEstablished: Boolean) {
        // The null check keeps at most one snackbar on screen, so repeated false values do not
        // stack new ones.
        if (!connectionEstablished && snackbar == null) {
            findViewById<View?>(android.R.id.content)?.let {
                snackbar = Snackbar
                    .make(it, R.string.alarms_connection_lost, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.go_to_screen) {
                        // The reference is cleared before navigating so that a later loss of
                        // connection can show a fresh snackbar.
                        snackbar = null
                        val intent = Intent(this, GoBePageActivity::class.java)
                        startActivity(intent)
                    }
                snackbar?.show()
            }
        } else if (connectionEstablished) {
            // When the connection returns, the snackbar is dismissed and the field cleared. A true
            // value with no snackbar showing does nothing.
            snackbar?.dismiss()
            snackbar = null
        }
    }

    override fun onDestroy() {
        // If drawingHolder was never read, the holder was never created, and no dispose call is
        // made.
        if (drawingHolderDelegate.isInitialized()) {
            drawingHolder.dispose()
        }
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Sets the exit animation in the opposite direction to the one start uses.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    companion object {

        fun start(context: Context) {
            // Deletes any existing Koin scope with id "alarms_scope" before the activity is
            // launched.
            KoinJavaComponent.getKoin().deleteScope("alarms_scope")
            Analytics.logEvent(
                AnalyticsEvents.SELECT_CONTENT,
                mapOf(
                    "content_type" to "part",
                    "item_id" to "alarms"
                )
            )
            val alarmIntent = Intent(context, AlarmsActivityCompose::class.java)
            context.startActivity(alarmIntent, toAnimationBundle(context))
        }

        private fun toAnimationBundle(context: Context): Bundle? =
            ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.enter_from_right,
                R.anim.exit_to_left
            ).toBundle()
    }
}
