/*
 * Extends Cicerone's fragment navigator to animate moves between the alarm list and the alarm
 * editor, touching only Forward commands. Opening the add screen grows the editor out of the
 * list's FAB. Opening the edit screen morphs the tapped alarm row into the editor as a shared
 * element. In both cases the list is held in place under the incoming fragment.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.graphics.Color
import android.transition.Slide
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.transition.platform.Hold
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.screens.AlarmsScreens
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.android.support.SupportAppNavigator

internal class AlarmsNavigator(
    activity: FragmentActivity,
    fragmentContainerId: Int
) : SupportAppNavigator(
    activity,
    fragmentContainerId
) {

    override fun setupFragmentTransaction(
        command: Command,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction
    ) {
        // Animations are set only when both fragments have the expected types, but other pairs
        // still get reordering.
        if (command is Forward) {
            when (command.screen) {
                is AlarmsScreens.AddAlarmScreen -> {
                    if (currentFragment is AlarmsListFragment && nextFragment is AlarmFragment) {
                        setupFabAnimation(currentFragment, nextFragment)
                    }
                }

                is AlarmsScreens.EditAlarmScreen -> {
                    if (currentFragment is AlarmsListFragment && nextFragment is AlarmFragment) {
                        setupSharedElement(currentFragment, nextFragment, fragmentTransaction)
                    }
                }
            }

            // Reordering is enabled for every Forward command, which fragment shared-element
            // transitions need.
            fragmentTransaction.setReorderingAllowed(true)
        }
    }

    private fun setupSharedElement(
        listFragment: AlarmsListFragment,
        alarmFragment: AlarmFragment,
        fragmentTransaction: FragmentTransaction
    ) {
        // Hold keeps the list on screen, unchanged, while the editor's container transform plays
        // over it, both on exit and on reenter.
        listFragment.exitTransition = Hold().apply {
            duration =
                activity.resources.getInteger(R.integer.motion_duration_large).toLong()
        }
        listFragment.reenterTransition = Hold().apply {
            duration =
                activity.resources.getInteger(R.integer.motion_duration_large).toLong()
        }

        alarmFragment.sharedElementEnterTransition = MaterialContainerTransform().apply {
            duration = activity.resources.getInteger(R.integer.motion_duration_large)
                .toLong()
            scrimColor = Color.TRANSPARENT
        }

        // If the list fragment exposes no alarm view, no shared element is added to the
        // transaction.
        val sharedView = listFragment.alarmView
        val transitionName = activity.getString(R.string.alarm_transition_name)

        sharedView?.run {
            fragmentTransaction.addSharedElement(this, transitionName)
        }

    }

    private fun setupFabAnimation(listFragment: AlarmsListFragment, alarmFragment: AlarmFragment) {
        listFragment.exitTransition = Hold().apply {
            duration =
                activity.resources.getInteger(R.integer.motion_duration_large).toLong()
        }
        listFragment.reenterTransition = Hold().apply {
            duration =
                activity.resources.getInteger(R.integer.motion_duration_large).toLong()
        }

        // The editor grows out of the FAB with every container and scrim colour transparent, so no
        // fill or scrim is drawn during the transform.
        alarmFragment.enterTransition = MaterialContainerTransform().apply {
            startView = listFragment.fab
            endView = alarmFragment.view

            duration =
                activity.resources.getInteger(R.integer.motion_duration_large).toLong()
            scrimColor = Color.TRANSPARENT
            containerColor = Color.TRANSPARENT
            startContainerColor = Color.TRANSPARENT
            endContainerColor = Color.TRANSPARENT
        }
        // Going back, only the alarm_view target slides out, using the shorter medium duration.
        alarmFragment.returnTransition = Slide().apply {
            duration =
                activity.resources.getInteger(R.integer.motion_duration_medium).toLong()
            addTarget(R.id.alarm_view)
        }
    }
}
