/*
 * Public contract for alarm management. Reads return Rx types. Mutating calls return nothing and
 * throw synchronously when the session, the default wristband or the device state forbids the
 * change. The companion's Implementation factory returns AlarmsImplementation, which keeps that
 * class internal. The companion also holds the defaults that create() gives to new alarms.
 */
package com.syraren.healbesdk.business_api.alarms

import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.exceptions.GoBeNotReadyException
import com.syraren.healbesdk.business_api.exceptions.GoBeNotSetException
import com.syraren.healbesdk.business_api.exceptions.UserSessionWrongStateException
import com.syraren.healbesdk.device_api.SyrarenClient

import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Single

interface Alarms {

    fun getMaxAlarmsCount(): Int

    fun getAlarms(): Observable<UserAlarm>

    fun getAlarmsCount(): Single<Int>

    fun observeAlarms(): Flowable<List<UserAlarm>>

    /**
     * Emits Notification wrappers, so errors can travel as values. In AlarmsImplementation the
     * stream starts with onNext(false).
     */
    fun isAlarmsInProcessing(): Flowable<Notification<Boolean>>

    fun create(): Single<UserAlarm>

    /**
     * The declared exceptions come from checks that run before any command is queued.
     */
    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun add(alarm: UserAlarm)

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun add(alarms: List<UserAlarm>)

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun setEnabled(id: Int, enabled: Boolean)

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun update(alarm: UserAlarm)

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun update(alarms: List<UserAlarm>)

    fun getAlarm(id: Int): Single<UserAlarm>

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun remove(id: Int)

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun remove(ids: List<Int>)

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    fun removeAll()

    companion object {
        // This is a factory named like a type; callers receive the Alarms interface, not the
        // internal class.
        fun Implementation(
                client: SyrarenClient,
                sessionClient: SessionClient,
                tasksDelegate: TasksDelegate): Alarms {
            return AlarmsImplementation(client, sessionClient, tasksDelegate)
        }

        const val DEFAULT_SLEEP_QUALITY = 80
        // 510 minutes since midnight is 8:30, because fixNotRepeatable splits it as 510 / 60 = 8
        // and 510 % 60 = 30.
        const val DEFAULT_MINUTES_SINCE_MIDNIGHT = 510
        // Assigned to timeWindowDuration of every alarm built by create().
        const val DEFAULT_TIME_WINDOW_DURATION = 45
    }
}
