/*
 * Navigation contract for the alarm screens: open a new or existing alarm by id, or go back to the
 * list, tagged with where the return came from.
 */
package com.syraren.healbegobe.ui.graph.sleep

import android.view.View

interface AlarmsRouter {
    fun goNewAlarm(view: View, id: Int)
    fun goExistingAlarm(view: View, id: Int)
    fun goList(source: ToListSource)
    enum class ToListSource {FROM_NEW_ALARM, FROM_EXISTING_ALARM, FIRST_SCREEN}
}
