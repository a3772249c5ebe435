/*
 * Hosts the main screen, where a bottom navigation bar switches the fragment container between
 * dashboard, profile and settings, while the chat item opens the support chat instead of a tab.
 * The binding exists from onCreate to onDestroy and is null otherwise, including when the SDK
 * isn't initialized. For that reason the insets callback, onDestroy and onBackPressed each check
 * it for null. Pressing back from any other tab returns to the dashboard before leaving.
 */
package com.syraren.healbegobe.ui.mainscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.Insets
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivityMainBinding
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.dummy.ContainerActivity
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.profile.ProfileFragment
import com.syraren.healbegobe.ui.settings.SettingsFragment
import com.syraren.intercom.IntercomChat

class MainActivity : ContainerActivity() {

    private var binding: ActivityMainBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the SDK uninitialized nothing is inflated and binding stays null, so onDestroy and
        // onBackPressed do nothing.
        if (!sdkInitialized) return

        val binding = ActivityMainBinding.inflate(layoutInflater).also {
            this.binding = it
        }
        setContentView(binding.root)

        // Pads the navigation bar's bottom by the system bar inset so it isn't drawn under it. The
        // callback reads this.binding, so it stops once onDestroy clears it.
        WindowInsetsHelper.attach(binding.root,
            consume = false,
            applyInsets = { systemBars: Insets, _: Boolean ->

                val b = this.binding ?: return@attach

                b.bottomNavigationView.setPaddings(bottom = systemBars.bottom)
            }
        )

        with(binding) {
            // Returning true lets the bar mark the item selected. Each tab logs its analytics
            // screen and replaces the container with a new fragment instance.
            bottomNavigationView.setOnItemSelectedListener {
                when (it.itemId) {
                    R.id.dashboard -> {
                        Analytics.setCurrentScreen(DashboardFragment::class.java.simpleName, AnalyticsScreens.DASHBOARD)
                        supportFragmentManager.beginTransaction().apply {
                            replace(R.id.fragmentContainerView, DashboardFragment(), "dashboard")
                            commit()
                        }
                        true
                    }
                    R.id.profile -> {
                        Analytics.setCurrentScreen(ProfileFragment::class.java.simpleName, AnalyticsScreens.PROFILE)
                        supportFragmentManager.beginTransaction().apply {
                            replace(R.id.fragmentContainerView, ProfileFragment(), "profile")
                            commit()
                        }
                        true
                    }
                    R.id.settings -> {
                        Analytics.setCurrentScreen(SettingsFragment::class.java.simpleName, AnalyticsScreens.SETTINGS)
                        supportFragmentManager.beginTransaction().apply {
                            replace(R.id.fragmentContainerView, SettingsFragment(), "settings")
                            commit()
                        }
                        true
                    }
                    R.id.chat -> {
                        IntercomChat.get().startChat(Device.defaultVersionName)
                        // False keeps the current tab selected, since chat opens outside the
                        // container.
                        false
                    }
                    else -> false
                }
            }

            // Setting the selection runs the listener above, which loads the dashboard fragment.
            bottomNavigationView.selectedItemId = R.id.dashboard

            // A positive count shows on the chat item's badge, and zero or less removes the badge.
            IntercomChat.get().setUnreadConversationCountListener { unreadChatsCount ->
                if (unreadChatsCount > 0) {
                    bottomNavigationView.getOrCreateBadge(R.id.chat).number = unreadChatsCount
                } else {
                    bottomNavigationView.removeBadge(R.id.chat)
                }
            }
        }
    }

    override fun onDestroy() {
        // Detach before clearing the reference, which the insets callback also reads.
        binding?.let { WindowInsetsHelper.detach(it.root) }
        binding = null
        super.onDestroy()
    }

    /**
     * Off the dashboard, back switches to it through the listener instead of finishing. With a
     * null binding the press is ignored.
     */
    override fun onBackPressed() {
        binding?.let {
            val current = it.bottomNavigationView.selectedItemId
            if (current != R.id.dashboard) {
                it.bottomNavigationView.selectedItemId = R.id.dashboard
            } else super.onBackPressed()
        }
    }

    companion object {

        /**
         * Starts the activity with fade enter and exit animations.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, MainActivity::class.java),
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_enter, R.anim.fade_exit).toBundle()
            )
        }
    }
}
