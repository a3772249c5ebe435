/*
 * Resolves the alarm id for implementing fragments, preferring the arguments over the saved state.
 * It defaults to -1, which AlarmFragment.newInstance treats as a new alarm.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import android.os.Bundle

val ALARM_EXTRA = AlarmFragment::class.java.canonicalName ?: ".ALARM_EXTRA"


interface AlarmIdInterface {
    var mAlarmId: Int

    fun onCreate(savedInstanceState: Bundle?, arguments: Bundle?) {
        mAlarmId =
            if (arguments != null && arguments.containsKey(ALARM_EXTRA)) arguments.getInt(ALARM_EXTRA, 0)
            else if (savedInstanceState != null && savedInstanceState.containsKey(ALARM_EXTRA)) savedInstanceState.get(
                ALARM_EXTRA
            ) as Int
            else
                -1
    }
}
