/*
 * Sets up the shared AlarmFragment screen for a new alarm. It hides the delete button and answers
 * the base class's title, icon and navigation hooks with fixed values. newInstance builds it with
 * -1 stored under ALARM_EXTRA in the arguments Bundle.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.graph.sleep.AlarmsRouter
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbegobe.ui.common.tools.string

class AlarmAddFragment : AlarmFragment() {

    override fun isDeleteAlarmButtonVisible(): Boolean = false
    override fun getSaveButtonTitle(): Int = 2131755040
    /**
     * The alarm argument is ignored, so the title does not change with the alarm; a fragment with
     * no context gets an empty title.
     */
    override fun toolbarTitle(alarm: UserAlarm): String =
        context?.let { it.string(2131755390) } ?: ""

    override fun getNavigationIcon(): Int = 2131230924
    override fun getNavigationSource(): AlarmsRouter.ToListSource = AlarmsRouter.ToListSource.FROM_NEW_ALARM

    companion object {
        fun newInstance(): Fragment {
            val fragment = AlarmAddFragment()
            val args = Bundle()
            // -1 marks a new alarm that has no id yet
            args.putInt(ALARM_EXTRA, -1)
            fragment.arguments = args
            return fragment
        }
    }
}
