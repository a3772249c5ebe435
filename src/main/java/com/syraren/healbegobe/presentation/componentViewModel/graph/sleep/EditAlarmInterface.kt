/*
 * Describes the editable fields of one alarm: sleep quality, time window length, time as minutes
 * from midnight, and repeat days.
 */
package com.syraren.healbegobe.presentation.componentViewModel.graph.sleep

import com.syraren.healbesdk.business_api.alarms.data.AlarmDay

interface EditAlarmInterface {
    var sleepQuality: Int
    var timeWindowDuration: Int
    val minutesFromMidnight: Int
    val days: Set<AlarmDay>
    var isRepeatAlarm: Boolean

    fun setTime(hour: Int, minute: Int)
    fun toggleDay(day: AlarmDay)
}
