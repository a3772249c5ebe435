/*
 * Hosts the alarms screens in one container, R.id.content, and routes between the list and
 * single-alarm fragments with a different animation for each route. The presenter drives
 * changeErrorState, which shows or hides one indefinite snackbar. Each time the snackbar appears
 * or is dismissed, its height is passed to the current fragment, if that fragment implements
 * WBConnectionBehavior. The "alarms_scope" Koin scope is deleted both when the list is shown and
 * when the activity is destroyed.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentTransaction

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.analytics.Analytics
import com.syraren.healbegobe.presentation.presenters.AlarmsPresenter
import com.syraren.healbegobe.presentation.views.AlarmsView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.SnackbarUtils
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.graph.sleep.AlarmsRouter
import com.syraren.healbegobe.ui.graph.sleep.WBConnectionBehavior
import com.syraren.healbegobe.ui.graph.sleep.fragment.AlarmFragment
import com.syraren.healbegobe.ui.graph.sleep.fragment.AlarmsListFragment

import org.koin.android.ext.android.getKoin

import timber.log.Timber

class AlarmsActivity : BaseActivity(), AlarmsView, AlarmsRouter {

    @InjectPresenter(type = PresenterType.GLOBAL)
    lateinit var mAlarmsPresenter: AlarmsPresenter

    private var snackBar: Snackbar? = null

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        // A fragment that implements NavigationListener gets the back press first. The activity
        // handles it only if that fragment returns false, or if the fragment is of another type.
        if (!(fragment is NavigationListener && fragment.onBackPressed())) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When sdkInitialized is false, no layout, analytics or fragment is set up.
        if (!sdkInitialized) {
            return
        }
        Analytics.logEvent("select_content", object: HashMap<String, String>(2) {
            init {
                put("content_type", "part")
                put("item_id", "alarms")
            }
        })
        setContentView(R.layout.activity_alarms)
        // Only on first creation: after recreation the fragment manager restores the fragment that
        // was already shown.
        if (savedInstanceState == null) {
            goList(AlarmsRouter.ToListSource.FIRST_SCREEN)
        }
        setTransparencyFlags()
    }

    override fun initTint() {
        val rootLayout = findViewById<FrameLayout>(R.id.content)
        ActivityWindowManager.adjustStatusBarByMargins(rootLayout)
        val stubView: View = findViewById<View>(R.id.stub)
        val layoutParams = stubView.layoutParams
        // Sets the stub view's height to the status bar height by changing its existing layout
        // params object in place.
        layoutParams.height = ActivityWindowManager.getStatusBarHeight(this)
    }

    override fun onDestroy() {
        // Dismisses and forgets any snackbar that is still showing, so it does not outlive the
        // activity.
        snackBar?.apply {
            dismiss()
            snackBar = null
        }
        getKoin().deleteScope("alarms_scope")
        super.onDestroy()
    }

    override fun goList(source: AlarmsRouter.ToListSource) {
        val fm = supportFragmentManager

        // Once state is saved, committing a transaction would throw IllegalStateException, so the
        // navigation request is dropped instead.
        if (fm.isStateSaved) {
            return
        }

        fm.beginTransaction()?.let {
            when(source) {
                // The first screen shows no animation, a return from a new alarm fades in and
                // slides down, and a return from an existing alarm slides left to right.
                AlarmsRouter.ToListSource.FIRST_SCREEN -> {}
                AlarmsRouter.ToListSource.FROM_NEW_ALARM -> it.setCustomAnimations(android.R.anim.fade_in, R.anim.slide_from_bottom_out_fragment)
                AlarmsRouter.ToListSource.FROM_EXISTING_ALARM -> it.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
            }
            it.replace(R.id.content, AlarmsListFragment.newInstance(), AlarmsListFragment.TAG)
            it.commit()
        }

        getKoin().deleteScope("alarms_scope")

    }
    override fun goNewAlarm(view: View, alarmId: Int) {
        // The lambda has FragmentTransaction as its receiver, and setCustomAnimations returns that
        // same transaction. This lets goAlarm chain the replace and commit onto the lambda's
        // result.
        goAlarm(alarmId, { setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out) })
    }

    override fun goExistingAlarm(view: View, alarmId: Int) {
        goAlarm(alarmId, { setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left) })
    }

    override fun changeErrorState(visible: Boolean) {
        Timber.d("show GoBe disconnected: %b", visible)

        if (visible) {
            // Only one snackbar exists at a time: repeated visible=true calls do nothing. Hiding
            // dismisses it and clears the field, so the next visible=true builds a new one.
            if (snackBar == null) {
                snackBar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.root), R.string.wb_error, Snackbar.LENGTH_INDEFINITE).addCallback(
                    createSnackBarCallback())
                snackBar?.show()
            }
        } else {
            snackBar?.apply {
                dismiss()
                snackBar = null
            }
        }
    }

    /**
     * Shared by both alarm routes. It creates an AlarmFragment for alarmId, applies the animation
     * lambda and replaces the container content. Unlike goList, it sets no tag and deletes no Koin
     * scope.
     */
    private fun goAlarm(alarmId: Int, animation: FragmentTransaction.() -> FragmentTransaction) {
        val fm = supportFragmentManager
        if (fm.isStateSaved) {
            return
        }

        val fragment = AlarmFragment.newInstance(alarmId)
        fm.beginTransaction()?.let {
            animation.invoke(it).replace(R.id.content, fragment).commit()
        }
    }

    /**
     * Both callbacks look up the fragment in R.id.content at the moment they fire, not when the
     * snackbar was made. Only a fragment that implements WBConnectionBehavior is told the measured
     * height.
     */
    private fun createSnackBarCallback(): Snackbar.Callback {
        return object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
                supportFragmentManager.findFragmentById(R.id.content)?.let {
                    sb?.apply {
                        (it as? WBConnectionBehavior)?.snackBarShown(SnackbarUtils.getHeight(this))
                    }
                }
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)

                supportFragmentManager.findFragmentById(R.id.content)?.let {
                    transientBottomBar?.apply {
                        (it as? WBConnectionBehavior)?.snackBarDismissed(SnackbarUtils.getHeight(this))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Starts this activity from any context with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, AlarmsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
