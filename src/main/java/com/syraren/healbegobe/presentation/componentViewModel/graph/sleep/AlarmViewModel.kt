/*
 * Edits one wristband alarm. setId loads an existing alarm or creates a new one. The property
 * setters then change that single UserAlarm object in place and republish it through the alarm
 * LiveData. save and remove do their SDK work inside a Flowable that is combined with the SDK's
 * alarm-processing stream and the device connection state. They wait for processing to start and
 * then to finish, show their state through progress, and return to the alarm list. Both do nothing
 * until setId has loaded an alarm.
 */
package com.syraren.healbegobe.presentation.componentViewModel.graph.sleep

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.common.MainThreadRouter
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.screens.AlarmsScreens.AlarmsListScreen
import com.syraren.healbesdk.business_api.alarms.Alarms
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.device_api.ClientState

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import org.koin.core.component.inject

class AlarmViewModel : BaseViewModel(), EditAlarmInterface {

    /**
     * Fails save or remove whenever the connection state is anything other than ClientState.READY.
     */
    class NotReadyException : RuntimeException("wristband not ready")
    class AlarmProcessingException : RuntimeException {
        /**
         * Used when the processing stream ends without an error; the other constructor wraps the
         * error it reports.
         */
        constructor() : super("alarm processing has completed")
        constructor(throwable: Throwable) : super("error during alarms processing: ${throwable.message}", throwable)
    }

    /**
     * Thrown from inside save's Flowable.create, so it ends the chain as an error that doOnEvent
     * still treats as a reason to leave the screen.
     */
    class AlarmDuplicateFoundException : RuntimeException("should not save duplicated alarm")


    private val gobe: GoBe by inject()
    private val sdkAlarms: Alarms by inject()
    /**
     * Resolved from the Koin scope on every access, using the scope named by scopeId or
     * "alarms_scope" when that is null.
     */
    private val router: MainThreadRouter get() = getKoin().getScope(scopeId ?: "alarms_scope").get()

    /**
     * Remembers the chosen days apart from the alarm, so that turning weekly repeat back on
     * restores them through isRepeatAlarm.
     */
    private val alarmDays: MutableSet<AlarmDay> = mutableSetOf()
    private var _alarm: UserAlarm? = null

    private val _alarmLiveData: MutableLiveData<Event<UserAlarm>> = MutableLiveData()
    val alarm: LiveData<Event<UserAlarm>> = _alarmLiveData

    internal val _progress: MutableLiveData<AlarmProgress> = MutableLiveData(AlarmProgress())
    val progress: LiveData<AlarmProgress> = _progress

    internal val _duplicationEvents: MutableLiveData<Event<AlarmDuplicationEvents>> = MutableLiveData()
    val duplicationEvents: LiveData<Event<AlarmDuplicationEvents>> = _duplicationEvents

    /**
     * Set only after a load succeeds; a negative value marks an alarm that has not been stored
     * yet.
     */
    private var id: Int? = null

    private var getAlarmDisposable: Disposable? = null
    /**
     * Disposes any earlier load, so the latest id wins. defer keeps the create or getAlarm call
     * from running until subscription. A failed load is only logged and leaves the previous alarm
     * in place.
     */
    fun setId(id: Int) {
        getAlarmDisposable?.dispose()
        getAlarmDisposable =
            Single.defer { if (id < 0) sdkAlarms.create() else sdkAlarms.getAlarm(id) }
                .observeOn(scheduler)
                .subscribe({
                    this.id = id
                    this._alarm = it
                    // Days are copied into alarmDays only for repeating alarms, so a one-off alarm
                    // starts with an empty remembered set.
                    this.alarmDays.clear()
                    if (it.repeatEveryWeek) alarmDays.addAll(it.days)
                    // A fresh Event wraps the same object each time; the setters below follow this
                    // pattern and also enable the alarm.
                    _alarmLiveData.postValue(Event(it))
                    log("Start to edit${if (id >= 0) "" else " new"} alarm: $it")
                }, {
                    log(it)
                })
            .let { onDetachDispose(it) }
    }

    /**
     * Returns 45 while no alarm is loaded; the setter does nothing in that case.
     */
    override var timeWindowDuration: Int
        get() { return _alarm?.timeWindowDuration ?: 45 }
        set(value) {
            _alarm?.apply {
                timeWindowDuration = value
                enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    /**
     * Falls back to 8 * 60 + 30 = 510 minutes, which is 08:30.
     */
    override val minutesFromMidnight: Int
        get() { return _alarm?.minutesSinceMidnight ?: (8 * 60 + 30) }

    /**
     * For example, 7:15 is stored as 7 * 60 + 15 = 435.
     */
    override fun setTime(hour: Int, minute: Int) {
        _alarm?.apply {
            minutesSinceMidnight = hour * 60 + minute
            enabled = true
            _alarmLiveData.postValue(Event(this))
        }
    }

    /**
     * Falls back to 80 while no alarm is loaded.
     */
    override var sleepQuality: Int
        get() { return _alarm?.sleepQuality ?: 80 }
        set(value) {_alarm?.apply {
                sleepQuality = value
                enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    /**
     * Falls back to BY_REM_PHASE while no alarm is loaded.
     */
    var type: AlarmType
        get() { return _alarm?.type ?: AlarmType.BY_REM_PHASE }
        set(newValue) { _alarm?.apply {
                type = newValue
                enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    override val days: Set<AlarmDay>
        get() { return _alarm?.days?.toSet() ?: emptySet() }

    /**
     * Membership is checked against alarmDays, not the alarm's own days, so both sets are changed
     * together to stay in step.
     */
    override fun toggleDay(day: AlarmDay) {
        _alarm?.apply {
            if (alarmDays.contains(day)) {
                removeDay(day)
                alarmDays.remove(day)
            } else {
                addDay(day)
                alarmDays.add(day)
            }
            enabled = true
            _alarmLiveData.postValue(Event(this))
        }
    }

    /**
     * Turning repeat off leaves the alarm's days as they are; turning it on adds every remembered
     * day.
     */
    override var isRepeatAlarm: Boolean
        get() { return _alarm?.repeatEveryWeek ?: false }
        set(value) {
            _alarm?.apply {
                repeatEveryWeek = value
                if (value)
                    this@AlarmViewModel.alarmDays.forEach { addDay(it) }
                enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    /**
     * Returns early for an alarm that was never loaded or never stored.
     */
    fun remove() {
        val alarmId: Int = id ?: return
        if (alarmId < 0) return
        Flowable
            .create<Int>({
                // Emits before and after the blocking remove call. combineLatest needs a first
                // value from each source, and the second emission makes it re-evaluate once the
                // call returns.
                it.onNext(0)
                sdkAlarms.remove(alarmId)
                it.onNext(0)
            }, BackpressureStrategy.LATEST)
            .subscribeOn(scheduler).let { idle ->
                Flowable.combineLatest(
                    idle, sdkAlarms.isAlarmsInProcessing().observeOn(scheduler),
                    gobe.observeConnectionState().toFlowable(BackpressureStrategy.LATEST)
                        .observeOn(scheduler)
                ) { _, inProgress, clientState -> return@combineLatest inProgress to clientState }
            }
            .doOnSubscribe { _progress.postValue(AlarmProgress(isRemoving = true)) }
            .concatMap {
                // A terminal notification from the processing stream becomes
                // AlarmProcessingException; otherwise the result is whether processing is running.
                when {
                    it.second != ClientState.READY -> Flowable.error(NotReadyException())
                    !it.first.isOnNext -> Flowable.error(
                        it.first.error?.let(::AlarmProcessingException)
                            ?: AlarmProcessingException()
                    )
                    else -> Flowable.just(it.first.isOnNext && it.first.value == true)
                }
            }
            // wait until alarm processing starts, then until it finishes
            .skipWhile { !it }
            .skipWhile { it }
            .take(1)
            .ignoreElements()
            .doOnEvent {
                // A null throwable means success. A duplicate also leads back to the list; any
                // other error is only logged.
                if (it == null || it is AlarmDuplicateFoundException)
                    router.backTo(AlarmsListScreen)
            }
            .doAfterTerminate { _progress.postValue(AlarmProgress()) }
            .onDetachDispose { t -> log(t) }
    }

    /**
     * Runs the same waiting pipeline as remove, but does a duplicate check first.
     */
    fun save() {
        val saveId = id ?: return
        val alarm = _alarm ?: return

        Flowable
            .create<Int>({
                it.onNext(0)
                sdkAlarms.apply {
                    // An alarm with no days cannot repeat weekly.
                    if (alarm.days.isEmpty()) alarm.repeatEveryWeek = false
                    // another stored alarm that duplicates the edited one, if any
                    val duplicate = this.getAlarms().blockingIterable()
                        .filter { it.id != saveId && it.isSame(alarm) != 2 }
                        .take(1).firstOrNull()
                    // When the edited alarm is enabled and isSame gives a non-zero result, the
                    // stored duplicate is re-enabled and the edited alarm is not stored. Otherwise
                    // FIND_DUPLICATE is posted and saving fails.
                    if (duplicate != null) {
                        if (alarm.isSame(duplicate) != 0 && alarm.enabled) {
                            _duplicationEvents.postValue(Event(AlarmDuplicationEvents.FIND_DISABLED_DUPLICATE))
                            this.setEnabled(duplicate.id, true)
                        } else {
                            _duplicationEvents.postValue(Event(AlarmDuplicationEvents.FIND_DUPLICATE))
                            throw AlarmDuplicateFoundException()
                        }
                    } else {
                        // A negative id means a new alarm. Analytics reports BY_REM_PHASE as
                        // "time" and every other type as "quality".
                        if (saveId < 0) {
                            add(alarm)
                            Analytics.logEvent(
                                AnalyticsEvents.ALARM_ADDED, mapOf(
                                    "alarm_type" to if (alarm.type == AlarmType.BY_REM_PHASE) "time" else "quality"
                                )
                            )
                        } else {
                            // Updating an existing alarm always re-enables it.
                            alarm.enabled = true
                            update(alarm)
                        }
                    }
                }
                // This second emission makes combineLatest re-evaluate after the SDK call.
                it.onNext(0)
            }, BackpressureStrategy.LATEST)
            .subscribeOn(scheduler).let { idle ->
                Flowable.combineLatest(
                    idle, sdkAlarms.isAlarmsInProcessing().observeOn(scheduler),
                    gobe.observeConnectionState().toFlowable(BackpressureStrategy.LATEST)
                        .observeOn(scheduler)
                ) { _, inProgress, clientState -> return@combineLatest inProgress to clientState }
            }
            .doOnSubscribe { _progress.postValue(AlarmProgress(isSaving = true)) }
            .concatMap {
                // Same mapping as in remove. For example, the values false, true, true, false pass
                // the two skipWhile steps as a single final false, which completes the save.
                when {
                    it.second != ClientState.READY -> Flowable.error(NotReadyException())
                    !it.first.isOnNext -> Flowable.error(
                        it.first.error?.let(::AlarmProcessingException)
                            ?: AlarmProcessingException()
                    )
                    else -> Flowable.just(it.first.isOnNext && it.first.value == true)
                }
            }
            // wait until alarm processing starts, then until it finishes
            .skipWhile { !it }
            .skipWhile { it }
            .take(1)
            .ignoreElements()
            .doOnEvent {
                // Leaves the screen on success or on a duplicate. After a duplicate, the
                // FIND_DUPLICATE event was already posted.
                if (it == null || it is AlarmDuplicateFoundException)
                    router.backTo(AlarmsListScreen)
            }
            .doAfterTerminate { _progress.postValue(AlarmProgress()) }
            .onDetachDispose { t -> log(t) }
    }

    /**
     * Goes straight back to the alarm list without saving any changes.
     */
    fun onBackPressed() {
        router.backTo(AlarmsListScreen)
    }

}
