/*
 * Hosts the alarm screens in one activity, whose fragments a Cicerone navigator places into the
 * content view. start() clears the Koin "alarms_scope", logs an analytics selection and launches
 * the activity with a slide-in animation. finish() plays the reverse slide. The navigator is
 * attached to the navigator holder only between onResumeFragments and onPause, so navigation
 * reaches this activity only while it is resumed. A connection-state view model drives an
 * indefinite snackbar that appears when the connection is lost and is removed when it is restored.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.google.android.material.snackbar.Snackbar
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.common.MainThreadRouter
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.presentation.screens.AlarmsScreens
import com.syraren.healbegobe.ui.common.base.BaseActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent
import org.koin.android.scope.AndroidScopeComponent
import ru.terrakok.cicerone.Cicerone

class AlarmsActivity : BaseActivity(), AndroidScopeComponent {

    companion object {
        fun start(context: Context) {
            // Deleting the scope first gives the next alarms visit fresh scoped objects instead of
            // ones left from an earlier visit.
            KoinJavaComponent.getKoin().deleteScope("alarms_scope")
            Analytics.logEvent(AnalyticsEvents.SELECT_CONTENT,
                    mapOf(
                            "content_type" to "part",
                            "item_id" to "alarms"
                    )
            )
            context.startActivity(Intent(context, AlarmsActivity::class.java), toAnimationBundle(context))
        }

        private fun toAnimationBundle(context: Context) = ActivityOptionsCompat.makeCustomAnimation(
            context, R.anim.enter_from_right, R.anim.exit_to_left
        ).toBundle()
    }

    override val scope: Scope by activityScope()

    private lateinit var navigator: AlarmsNavigator
    private val cicerone: Cicerone<MainThreadRouter> by inject()
    private val router: MainThreadRouter by inject()
    private val viewModel: AlarmsConnectionStateViewModel by viewModel()
    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the SDK is not initialized, the method returns right after super, so no observer,
        // navigator or root screen is set up.
        if (!sdkInitialized) return

        viewModel.isConnectionEstablished.observe(this) {
            // The snackbar field keeps at most one loss notice on screen. Repeated false values
            // are ignored until a true value dismisses the notice and clears the field.
            if (!it && snackbar == null) {
                findViewById<View?>(android.R.id.content)?.let { view ->
                    snackbar = Snackbar.make(view, R.string.alarms_connection_lost, Snackbar.LENGTH_INDEFINITE).also { s -> s.show() }
                }
            } else if (it) {
                snackbar?.dismiss()
                snackbar = null
            }
        }

        navigator = AlarmsNavigator(this, android.R.id.content)
        // On first creation, replaces the navigation stack with the alarms list as its only screen.
        if (savedInstanceState == null) router.newRootScreen(AlarmsScreens.AlarmsListScreen)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        cicerone.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is detached before super.onPause so that no navigation command is applied
        // while the activity is paused.
        cicerone.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
