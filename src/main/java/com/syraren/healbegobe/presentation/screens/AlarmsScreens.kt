/*
 * Defines the Cicerone navigation screens for the alarm flow, each building its fragment when
 * asked; the add and list screens are singletons.
 */
package com.syraren.healbegobe.presentation.screens

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.graph.sleep.alarms.AlarmFragment
import com.syraren.healbegobe.ui.graph.sleep.alarms.AlarmsListFragment

import ru.terrakok.cicerone.android.support.SupportAppScreen

object AlarmsScreens {
    object AddAlarmScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            AlarmFragment.newAlarmFragment()
    }

    object AlarmsListScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            AlarmsListFragment()
    }

    /**
     * A class rather than an object, so each instance carries the id of the alarm it opens for
     * editing.
     */
    class EditAlarmScreen(private val id: Int) : SupportAppScreen() {
        override fun getFragment(): Fragment =
            AlarmFragment.existingAlarmFragment(id)
    }
}
