/*
 * Runs the quick-start flow as an activity with its own Koin activity scope and a Cicerone router.
 * The companion launchers close any existing quick_start_scope, then build an intent that carries
 * the scenario, the create-main-on-exit flag and the result flag. onCreate reads these values from
 * the intent first and from saved state second, builds a QuickStartNavigator from them and sets
 * the welcome screen as root. The navigator is attached in onResumeFragments and detached in
 * onPause. When launched for a result, finish reports OK or CANCELED based on the firmware update
 * view model.
 */
package com.syraren.healbegobe.ui.quickStart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.util.PermissionsHelper
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareUpdateResultViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.intercom.IntercomChat
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.scope.Scope
import org.koin.java.KoinJavaComponent
import ru.terrakok.cicerone.Cicerone
import timber.log.Timber

class QuickStartActivity : BaseActivity(), AndroidScopeComponent {

    companion object {
        private const val ARG_QUICK_START_SCENARIO = "arg_quick_start_scenario"
        private const val ARG_CREATE_MAIN_ACTIVITY_ON_EXIT = "arg_create_main_activity_on_exit"
        private const val ARG_WITH_RESULT = "arg_with_result"

        //static helpers
        fun start(context: Context, quickStartScenario: QuickStartNavigationScenarios, createMainOnExit: Boolean) {
            // Closing first drops any quick_start_scope left from an earlier run before the new
            // activity starts.
            closeScope()
            Timber.d("Start QuickStart. Scenario: $quickStartScenario, createMainOnExit: $createMainOnExit")
            val intent = getIntent(context, quickStartScenario, createMainOnExit, withResult = false)
            context.startActivity(intent, animationBundle(context))
        }

        /**
         * Always uses the FIRMWARE_UPDATE scenario with withResult = true, so finish() later sets
         * a result code that the fragment receives under requestCode.
         */
        fun updateFirmware(fragment: Fragment, context: Context, createMainOnExit: Boolean, requestCode: Int) {
            closeScope()
            val intent = getIntent(context, QuickStartNavigationScenarios.FIRMWARE_UPDATE, createMainOnExit, withResult = true)
            fragment.startActivityForResult(intent, requestCode, animationBundle(context))
        }

        private fun closeScope() {
            KoinJavaComponent.getKoin().getScopeOrNull("quick_start_scope")?.close()
        }

        private fun getIntent(context: Context, quickStartScenario: QuickStartNavigationScenarios, createMain: Boolean, withResult: Boolean): Intent {
            val intent = Intent(context, QuickStartActivity::class.java)
            intent.putExtra(ARG_QUICK_START_SCENARIO, quickStartScenario)
            intent.putExtra(ARG_CREATE_MAIN_ACTIVITY_ON_EXIT, createMain)
            intent.putExtra(ARG_WITH_RESULT, withResult)
            return intent
        }

        private fun animationBundle(context: Context) = ActivityOptionsCompat.makeCustomAnimation(
            context, R.anim.from_bottom_in, R.anim.fade_exit
        ).toBundle()
    }

    override val scope: Scope by activityScope()
    override val activityClass: Class<out Activity>?
        get() = null
    override val scopeId: String
        get() = scope.id

    private val cicerone: Cicerone<QuickStartRouter> by inject()
    private val permissionsHelper: PermissionsHelper by inject()
    private val router: QuickStartRouter by inject()

    /**
     * Stays FULL when neither the intent nor saved state holds a scenario, and only this class can
     * change it.
     */
    var quickStartScenario = QuickStartNavigationScenarios.FULL
        private set

    private val firmwareUpdateResultViewModel by viewModel<FirmwareUpdateResultViewModel>()

    private var navigator: QuickStartNavigator? = null
    private var createMainActivityOnExit: Boolean = false
    private var withResult: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the SDK is not initialized, setup stops here and navigator stays null, so
        // onResumeFragments attaches nothing.
        if (!sdkInitialized) return

        // Keeps the screen on for the whole flow until onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Each value comes from the intent first, then from saved state, then from the field's
        // current default.
        quickStartScenario = getQuickStartScenario(savedInstanceState, quickStartScenario)
        createMainActivityOnExit = getBoolean(savedInstanceState, ARG_CREATE_MAIN_ACTIVITY_ON_EXIT, createMainActivityOnExit)
        withResult = getBoolean(savedInstanceState, ARG_WITH_RESULT, withResult)

        navigator = QuickStartNavigator(
            this,
            android.R.id.content,
            permissionsHelper,
            quickStartScenario,
            createMainActivityOnExit,
            IntercomChat.get()
        )
        // The router gets the same scenario as the navigator before the welcome screen is set as
        // root.
        router.quickStartScenario = quickStartScenario
        router.newRootScreen(QuickStartScreens.WelcomeScreen)

        // Only result-mode launches attach the firmware result view model, whose isUpdateSucceeded
        // flag finish() reads later.
        if (withResult) {
            firmwareUpdateResultViewModel.viewAttached()
        }
    }

    private fun getQuickStartScenario(savedInstanceState: Bundle?, default: QuickStartNavigationScenarios): QuickStartNavigationScenarios {
        return if (intent.hasExtra(ARG_QUICK_START_SCENARIO)) {
            // An extra that is present but of another type returns the default right away, and
            // saved state is never checked.
            intent.getSerializableExtra(ARG_QUICK_START_SCENARIO) as? QuickStartNavigationScenarios ?: return default
        } else {
            if (savedInstanceState != null && savedInstanceState.containsKey(ARG_QUICK_START_SCENARIO)) {
                savedInstanceState.getSerializable(ARG_QUICK_START_SCENARIO) as? QuickStartNavigationScenarios ?: return default
            } else default
        }
    }

    /**
     * For example, a key missing from the intent but saved as true in the bundle returns true,
     * while a key missing from both returns default.
     */
    private fun getBoolean(savedInstanceState: Bundle?, key: String, default: Boolean): Boolean {
        var result = default
        if (intent.hasExtra(key)) {
            result = intent.getBooleanExtra(key, result)
        } else if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            result = savedInstanceState.getBoolean(key)
        }
        return result
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Router commands reach the navigator only between this point and onPause.
        navigator?.let { cicerone.navigatorHolder.setNavigator(it) }
    }

    override fun onPause() {
        // Removed before super.onPause so that navigation commands are not applied while the
        // activity is paused.
        cicerone.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the three launch values so getQuickStartScenario and getBoolean can restore them
        // when the intent lacks the extras.
        outState.putSerializable(ARG_QUICK_START_SCENARIO, quickStartScenario)
        outState.putBoolean(ARG_CREATE_MAIN_ACTIVITY_ON_EXIT, createMainActivityOnExit)
        outState.putBoolean(ARG_WITH_RESULT, withResult)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    override fun finish() {
        // The result code is set before super.finish(): RESULT_OK only when the view model reports
        // a successful update, otherwise RESULT_CANCELED.
        if (withResult) {
            setResult(
                if (firmwareUpdateResultViewModel.isUpdateSucceeded) Activity.RESULT_OK else Activity.RESULT_CANCELED
            )
        }

        super.finish()
        // Zero means no enter animation for the screen underneath, while this activity slides
        // down.
        overridePendingTransition(0, R.anim.from_bottom_out)
    }
}
