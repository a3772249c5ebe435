/*
 * Implements Alarms through two paths. Reads query the alarm DAO behind the
 * sessionClient.userValid() gate and map rows to UserAlarm through AlarmConverter. Writes first
 * run blocking checks on the calling thread: a valid session, a default wristband with a MAC, and
 * client state READY. They then copy and normalize the alarms, convert them to database entities
 * and hand a command object to CommandsBuffer. CommandsBuffer received the isAlarmsInProcessing
 * processor at construction. New ids come from getNextId, which picks the lowest free slot.
 */
package com.syraren.healbesdk.business_api.alarms

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.alarms.commands.AddAlarm
import com.syraren.healbesdk.business_api.alarms.commands.RemoveAlarm
import com.syraren.healbesdk.business_api.alarms.commands.RemoveAllAlarms
import com.syraren.healbesdk.business_api.alarms.commands.SetAlarmEnabled
import com.syraren.healbesdk.business_api.alarms.commands.UpdateAlarm
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.alarms.data.toAlarmDay
import com.syraren.healbesdk.business_api.converters.AlarmConverter
import com.syraren.healbesdk.business_api.exceptions.GoBeNotReadyException
import com.syraren.healbesdk.business_api.exceptions.GoBeNotSetException
import com.syraren.healbesdk.business_api.exceptions.UserSessionWrongStateException
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.Alarm
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.utils.dateutil.currentCalendar

import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor

import java.util.Calendar

import timber.log.Timber

internal class AlarmsImplementation(
        private val client: SyrarenClient,
        private val sessionClient: SessionClient,
        tasksDelegate: TasksDelegate
) : Alarms {

    /**
     * Reads the limit from UserStorage on every call; add() here does not compare against it.
     */
    override fun getMaxAlarmsCount(): Int = UserStorage.get().getMaxAlarmsCount()

    /**
     * Starts as onNext(false) so a new subscriber sees a value at once. toSerialized lets onNext
     * be called from several threads without breaking the serial-emission rule of Reactive
     * Streams.
     */
    private val isAlarmsInProcessing: FlowableProcessor<Notification<Boolean>>

    private val commands: CommandsBuffer

    /**
     * The processor must be assigned before CommandsBuffer is built, because the buffer receives
     * it. tasksDelegate is used only here and is not kept as a field.
     */
    init {
        isAlarmsInProcessing = BehaviorProcessor.createDefault(Notification.createOnNext(false)).toSerialized()
        commands = CommandsBuffer(isAlarmsInProcessing, client, tasksDelegate)
    }

    /**
     * The DAO Single is created at call time but subscribed only after the gate completes. On a
     * wrong session state the Observable errors without subscribing to the query. Each row is
     * emitted as a separate UserAlarm.
     */
    override fun getAlarms(): Observable<UserAlarm> {
        return sessionClient.userValid()
                .andThen(DataStorage.db.alarmDao().all())
                .flatMapObservable { Observable.fromIterable(it) }
                .map{ AlarmConverter.fromDbEntity(it) }
    }

    override fun getAlarmsCount(): Single<Int> {
        // Single.defer postpones even building the count query until the gate has completed.
        // Results are delivered on the data scheduler.
        return sessionClient.userValid()
                .andThen(Single.defer { DataStorage.db.alarmDao().countAll() })
                .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    /**
     * Relies on all() returning alarms sorted by ascending, unique id. The gap search compares
     * each index with the id stored at that position.
     */
    private fun getNextId(): Single<Int> {
        return DataStorage.db.alarmDao().all()
                .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
                .flatMap { allEntities ->
                    // Next free id: the size when ids fill 0..size-1, otherwise the first gap
                    var nextId = 0
                    if (allEntities.isNotEmpty()) {
                        // The !! cannot fail here because the list was checked non-empty.
                        val maxId = allEntities.map{ it.id }.max()!!

                        // Dense case: ids [0,1,2] give max 2 == size-1, so the next id is 3.
                        if (maxId == allEntities.size - 1) {
                            nextId = allEntities.size
                        } else {
                            var minAbsentId: Int? = null
                            // Sparse case: ids [0,2,3] stop at index 1 because 1 < 2, giving 1. If
                            // no id exceeds its index, as with [0,1,2,2], the result falls back to
                            // size, here 4.
                            for (id in 0 until allEntities.size) {
                                if (id < allEntities[id].id) {
                                    minAbsentId = id
                                    break
                                }
                            }
                            nextId = minAbsentId ?: allEntities.size
                        }
                    }

                    Single.just(nextId)
                }
    }

    /**
     * Returns an unsaved alarm; nothing is stored or queued until the caller passes it to add().
     * Two calls before an add can return the same id.
     */
    override fun create(): Single<UserAlarm> {
        return sessionClient.userValid()
                .andThen(getNextId())
                .map { nextId ->
                    val userAlarm = UserAlarm(nextId,
                            Alarms.DEFAULT_SLEEP_QUALITY,
                            Alarms.DEFAULT_MINUTES_SINCE_MIDNIGHT,
                            0)
                    // Defaults are REM-phase type, enabled and one-shot. Days for one-shot alarms
                    // are filled in later by fixNotRepeatable during add or update.
                    userAlarm.type = AlarmType.BY_REM_PHASE
                    userAlarm.enabled = true
                    userAlarm.repeatEveryWeek = false
                    userAlarm.timeWindowDuration = Alarms.DEFAULT_TIME_WINDOW_DURATION

                    return@map userAlarm
                }
    }

    override fun getAlarm(id: Int): Single<UserAlarm> {
        // The session verdict is fixed when getAlarm is called. The converted row is delivered on
        // the data scheduler.
        return sessionClient.userValid()
                .andThen(DataStorage.db.alarmDao().get(id))
                .map { AlarmConverter.fromDbEntity(it) }
                .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    override fun observeAlarms(): Flowable<List<UserAlarm>> {
        // The session gate is evaluated once, when observeAlarms is called. After that every DAO
        // emission is converted and re-emitted as a whole list.
        return sessionClient.userValid()
                .andThen(DataStorage.db.alarmDao().observeAll())
                .map { AlarmConverter.fromDbEntities(it) }
                .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    /**
     * Returns the same processor handed to CommandsBuffer, typed as Flowable so callers see only
     * the read side.
     */
    override fun isAlarmsInProcessing(): Flowable<Notification<Boolean>> = isAlarmsInProcessing

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun add(alarm: UserAlarm) {
        // The checks throw before any command is queued, so a failed add leaves the buffer
        // unchanged.
        checkPrerequisites()

        val alarms = convertUserAlarmToDbEntity(listOf(alarm))
        commands.add(AddAlarm(alarms))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun add(alarms: List<UserAlarm>) {
        checkPrerequisites()

        // An empty list still runs the checks first, so it can throw, but it queues nothing.
        if (alarms.isEmpty()) return

        val alarmsEntities = convertUserAlarmToDbEntity(alarms)
        commands.add(AddAlarm(alarmsEntities))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun setEnabled(id: Int, enabled: Boolean) {
        checkPrerequisites()

        // The id is passed unchanged; nothing here confirms that an alarm with that id exists.
        commands.add(SetAlarmEnabled(id, enabled))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun update(alarm: UserAlarm) {
        checkPrerequisites()

        val list = convertUserAlarmToDbEntity(listOf(alarm))
        commands.add(UpdateAlarm(list))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun update(alarms: List<UserAlarm>) {
        checkPrerequisites()

        if (alarms.isEmpty()) return

        val list = convertUserAlarmToDbEntity(alarms)
        commands.add(UpdateAlarm(list))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun remove(id: Int) {
        checkPrerequisites()

        commands.add(RemoveAlarm(listOf(id)))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun remove(ids: List<Int>) {
        checkPrerequisites()

        if (ids.isEmpty()) return

        commands.add(RemoveAlarm(ids))
    }

    @Throws(UserSessionWrongStateException::class, GoBeNotReadyException::class, GoBeNotSetException::class)
    override fun removeAll() {
        checkPrerequisites()

        commands.add(RemoveAllAlarms())
    }

    /**
     * fixNotRepeatable mutates its receiver, so it runs on a copy() rather than on the caller's
     * object. The result is then converted to database entities.
     */
    private fun convertUserAlarmToDbEntity(list: List<UserAlarm>): List<Alarm> {
        return list
                .asSequence()
                .map{ it.copy() }
                .map{ it.fixNotRepeatable() }
                .map{ AlarmConverter.toDbEntity(it) }
                .toList()
    }

    /**
     * The order is session, then default wristband, then device state. The first failing check
     * throws, and later checks are skipped.
     */
    private fun checkPrerequisites() {
        checkIsUserValid()
        checkIsThereDefaultWristband()
        checkIsWristbandReady()
    }

    @Throws(UserSessionWrongStateException::class)
    private fun checkIsUserValid() {
        // Completable.blockingGet returns the error or null. It blocks the caller until userValid,
        // subscribed on the data scheduler, finishes.
        val e = sessionClient.userValid().blockingGet()
        if (e != null) {
            if (e is UserSessionWrongStateException) {
                throw e
            }

            // Any error other than a wrong session state is logged and rethrown wrapped in an
            // unchecked RuntimeException.
            Timber.e(e)
            throw RuntimeException("Unknown error", e)
        }
    }

    @Throws(GoBeNotSetException::class)
    private fun checkIsThereDefaultWristband() {
        // Blocks on the stored default wristband; an empty MAC counts as no wristband set.
        if (UserStorage.get().defaultWristband.blockingGet().mac.isEmpty()) {
            throw GoBeNotSetException()
        }
    }

    @Throws(GoBeNotReadyException::class)
    private fun checkIsWristbandReady() {
        // Any value from lastStateSync() other than READY rejects the write.
        if (client.lastStateSync() !== ClientState.READY) {
            throw GoBeNotReadyException()
        }
    }

    private fun log(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    private fun log(e: Throwable, message: String, vararg args: Any) {
        Timber.e(e, message, *args)
    }
}

/**
 * Weekly alarms are returned untouched. A one-shot alarm has its days replaced by a single day:
 * today if the alarm time is still ahead, otherwise tomorrow. The same mutated object is returned.
 */
internal fun UserAlarm.fixNotRepeatable(): UserAlarm {
    if (repeatEveryWeek) {
        return this
    }

    clearDays()
    val current = currentCalendar

    // Both calendars keep today's date and differ only in hour and minute. Example with alarm 510,
    // which is 8:30: at 7:15, cld is before ald, so the offset is 0 and the day is today. At 9:00,
    // or at exactly 8:30, cld is not before ald, so the offset is 1 and the day is tomorrow.
    val ald = Calendar.getInstance()
    ald[Calendar.HOUR_OF_DAY] = minutesSinceMidnight / 60
    ald[Calendar.MINUTE] = minutesSinceMidnight % 60

    val cld = Calendar.getInstance()
    cld[Calendar.HOUR_OF_DAY] = current[Calendar.HOUR_OF_DAY]
    cld[Calendar.MINUTE] = current[Calendar.MINUTE]

    current.add(
        Calendar.DAY_OF_WEEK,
        if (cld.before(ald)) 0 else 1
    ) // only schedule for current day if alarm didn't happened

    // toAlarmDay can return null; in that case no day is added, and the alarm is left with no
    // days.
    val day = current.toAlarmDay()
    if (day != null) {
        addDay(day)
    }

    return this
}
