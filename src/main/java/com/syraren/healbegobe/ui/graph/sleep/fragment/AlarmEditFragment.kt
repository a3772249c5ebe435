/*
 * Sets up the shared AlarmFragment screen for an existing alarm, so the delete button is shown.
 * The toolbar title is built from the alarm itself. newInstance stores the given id under
 * ALARM_EXTRA in the arguments Bundle, the same key where AlarmAddFragment stores -1.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.graph.sleep.AlarmsRouter
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.formatter.percentString

class AlarmEditFragment : AlarmFragment() {
    override fun isDeleteAlarmButtonVisible(): Boolean = true
    override fun getSaveButtonTitle(): Int = 2131755521
    /**
     * A BY_REM_PHASE alarm puts its minutesSinceMidnight, formatted by formatTime, into the title;
     * any other type puts its sleepQuality, formatted by percentString, into a different string. A
     * fragment with no context gets an empty title.
     */
    override fun toolbarTitle(alarm: UserAlarm): String =
        context?.let {
            if (alarm.type == AlarmType.BY_REM_PHASE) {
                it.string(2131755046,
                    formatTime(it, alarm.minutesSinceMidnight))
            } else {
                it.string(2131755047,
                    percentString(it, alarm.sleepQuality))
            }
        } ?: ""

    override fun getNavigationIcon(): Int = 2131230902
    override fun getNavigationSource(): AlarmsRouter.ToListSource = AlarmsRouter.ToListSource.FROM_EXISTING_ALARM

    companion object {
        /**
         * The id is stored unchecked, so -1 here would look the same as the value AlarmAddFragment
         * stores.
         */
        fun newInstance(id: Int): Fragment {
            val fragment = AlarmEditFragment()
            val args = Bundle()
            args.putInt(ALARM_EXTRA, id)
            fragment.arguments = args
            return fragment
        }
    }
}
