/*
 * Converts alarms between the user model, the database entity Alarm, the wristband alarm list and
 * the network module, with Alarm as the common form every path goes through. Alarms arriving from
 * the wristband or the network have their time window corrected first. Every path that produces an
 * Alarm from user, wristband or network data then has checkAlarmByQualityWhileGiving applied.
 * Reading Alarm back into UserAlarm applies checkAlarmByQualityWhileTaking, which replaces any
 * minute value above 1440 with 510. Both checks mutate the Alarm objects in place, including ones
 * the caller passed in.
 */
package com.syraren.healbesdk.business_api.converters

import androidx.annotation.VisibleForTesting
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.AlarmFlagsUtil
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.data_api.db.models.Alarm
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmData
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmDataList
import com.syraren.healbesdk.serverApi.user.entity.AlarmNetwork
import com.syraren.healbesdk.serverApi.user.entity.AlarmsModuleNetwork
import com.syraren.healbesdk.serverApi.user.entity.FlagsDecoded

internal object AlarmConverter {

    internal const val DEFAULT_ALARMS_VERSION: Long = 0

    fun toDbEntity(alarm: UserAlarm): Alarm {
        val dbEntity = UserAlarmToDbEntity(alarm)
        checkAlarmByQualityWhileGiving(dbEntity)
        return dbEntity
    }

    /**
     * The version travels in the list's tag, which alarmsVersionFromWristband reads back.
     */
    fun toWristband(version: Long, alarms: List<Alarm>): HBMdlAlarmDataList {
        val list = alarms.map { alarm -> DBEntityToHBMdlAlarmData(alarm) }.toTypedArray()
        val hbMdlAlarmDataList = HBMdlAlarmDataList()
        hbMdlAlarmDataList.tag = version
        hbMdlAlarmDataList.setAlarmList(list)
        return hbMdlAlarmDataList
    }

    /**
     * All entities are corrected in place before any is converted.
     */
    fun fromDbEntities(alarms: List<Alarm>): List<UserAlarm> {
        alarms.forEach {
            checkAlarmByQualityWhileTaking(it)
        }
        return alarms.map { DBEntityToUserAlarm(it) }
    }

    fun fromDbEntity(alarm: Alarm): UserAlarm {
        checkAlarmByQualityWhileTaking(alarm)
        return DBEntityToUserAlarm(alarm)
    }

    fun fromWristband(alarms: HBMdlAlarmDataList): List<Alarm> {
        val result = alarms.alarmList.map { HBDdlAlarmDataToDbEntity(it) }
        // The window is corrected before the quality check, and both are applied to every element.
        result.forEach { it.flags = correctWindow(it.flags) }
        result.forEach { checkAlarmByQualityWhileGiving(it) }
        return result
    }

    fun toNetwork(version: Long, alarms: List<Alarm>): AlarmsModuleNetwork {
        val netEntities = alarms.map { DbEntityToNetEntity(it) }
        return AlarmsModuleNetwork(version, netEntities)
    }

    /**
     * Null items are dropped, and flags are corrected on a copy of each network item. The sequence
     * is lazy, so nothing runs until toList.
     */
    fun fromNetwork(alarms: AlarmsModuleNetwork): List<Alarm> = alarms.items.asSequence()
            .filterNotNull()
            .map { it.copy(flags = correctWindow(it.flags)) }
            .map { NetEntityToDbEntity(it) }
            .onEach { checkAlarmByQualityWhileGiving(it) }
            .toList()

    fun alarmsVersionFromWristband(list: HBMdlAlarmDataList) = list.tag

    fun alarmsVersionFromNetwork(alarms: AlarmsModuleNetwork): Long = alarms.lastModified

    private fun UserAlarmToDbEntity(alarm: UserAlarm): Alarm {
        return Alarm(alarm.id, alarm.sleepQuality, alarm.minutesSinceMidnight, alarm.flags)
    }

    private fun DBEntityToUserAlarm(alarm: Alarm): UserAlarm {
        return UserAlarm(alarm.id, alarm.sleepQuality, alarm.minutesSinceMidnight, alarm.flags)
    }

    private fun DBEntityToHBMdlAlarmData(alarm: Alarm): HBMdlAlarmData {
        return HBMdlAlarmData(alarm.id, alarm.sleepQuality, alarm.minutesSinceMidnight, alarm.flags)
    }

    private fun HBDdlAlarmDataToDbEntity(alarm: HBMdlAlarmData): Alarm {
        // id and sleepQuality are narrowed with toInt before being stored.
        return Alarm(alarm.id.toInt(), alarm.sleepQuality.toInt(), alarm.minutesSinceMidnight, alarm.flags)
    }

    private fun NetEntityToDbEntity(alarm: AlarmNetwork): Alarm {
        // The network form has no id, so every alarm from the network gets -1.
        return Alarm(-1, alarm.sleepQuality, alarm.minutesSinceMidnight, alarm.flags)
    }

    private fun DbEntityToNetEntity(alarm: Alarm): AlarmNetwork {
        // Besides the raw flags, the network entity carries a decoded form: the type as a
        // single-element array, the window, the days as enum ordinals, and the two booleans.
        return AlarmNetwork(alarm.sleepQuality, alarm.minutesSinceMidnight, alarm.flags, FlagsDecoded(
                intArrayOf(AlarmFlagsUtil.getType(alarm.flags).value),
                AlarmFlagsUtil.getTimeWindowDuration(alarm.flags),
                convertAlarmDays(AlarmFlagsUtil.getDays(alarm.flags)),
                AlarmFlagsUtil.isRepeatEveryWeek(alarm.flags),
                AlarmFlagsUtil.isEnabled(alarm.flags))
        )
    }

    private fun convertAlarmDays(days: Collection<AlarmDay>): IntArray {
        return days.map { it.ordinal }.toIntArray()
    }

    @VisibleForTesting
    internal fun correctWindow(flags: Long): Long {
        // replaces a time window longer than 60 minutes in the flags
        return if (AlarmFlagsUtil.getTimeWindowDuration(flags) > 60) {
            (flags and 0xFFFFFF0F) or 192
        } else flags
    }

    @VisibleForTesting
    internal fun checkAlarmByQualityWhileGiving(alarm: Alarm) {
        // For sleep-quality alarms the time is overwritten with 0xfffe (65534). That is above
        // 1440, so reading the alarm back into UserAlarm turns it into 510.
        if (AlarmFlagsUtil.getType(alarm.flags) == AlarmType.BY_SLEEP_QUALITY) {
            alarm.minutesSinceMidnight = 0xfffe
        }
    }

    private fun checkAlarmByQualityWhileTaking(alarm: Alarm) {
        // Values up to and including 1440 are kept as they are.
        if (alarm.minutesSinceMidnight > MAX_MINUTES_IN_DAY) {
            alarm.minutesSinceMidnight = 510
        }
    }

    private const val MAX_MINUTES_IN_DAY = 1440
}
