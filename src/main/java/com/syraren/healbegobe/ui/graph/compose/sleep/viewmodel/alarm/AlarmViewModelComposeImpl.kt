/*
 * Backs an alarm edit screen. setId loads an existing alarm or creates a new one. The property
 * setters and toggles then edit that single in-memory UserAlarm and mostly republish it through
 * alarm, and save or remove push the result to the SDK. Every edit works through _alarm, so each
 * is a no-op until a load has succeeded. Save and remove both join the SDK work, the
 * alarms-in-processing flag and the wristband connection state into one stream, switch the
 * progress state on while subscribed, and request navigation back once processing has finished.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmProgress
import com.syraren.healbesdk.business_api.alarms.Alarms
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import org.koin.core.component.inject

class AlarmViewModelComposeImpl: AlarmViewModelCompose(AlarmState()) {

    private val gobe: GoBe by inject()
    internal val sdkAlarms: Alarms by inject()

    private val _alarmLiveData = MutableLiveData<Event<UserAlarm>>()
    override val alarm: LiveData<Event<UserAlarm>> = _alarmLiveData

    private var getAlarmDisposable: Disposable? = null
    /**
     * Set only after a load succeeds. A negative value marks an alarm created here and not yet
     * stored, which save adds instead of updating and remove ignores.
     */
    private var id: Int? = null
    private var _alarm: UserAlarm? = null
    /**
     * Days the user picked, kept apart from the alarm's own days so they can be written back when
     * weekly repeat is turned on again. It is filled from the alarm only if that alarm already
     * repeats.
     */
    private val alarmDays = mutableSetOf<AlarmDay>()

    /**
     * Thrown inside save's SDK step; the stream still treats it like completion and navigates
     * back.
     */
    class AlarmDuplicateFoundException : RuntimeException("should not save duplicated alarm")
    /**
     * The no-argument form covers a processing-flag stream that completed; the other form wraps
     * that stream's error.
     */
    class AlarmProcessingException : RuntimeException {
        constructor() : super("alarm processing has completed")
        constructor(throwable: Throwable) : super("error during alarms processing: ${throwable.message}", throwable)
    }

    /**
     * Raised whenever the connection state seen by save or remove is anything but READY.
     */
    class NotReadyException : RuntimeException("wristband not ready")

    override fun setId(id: Int) {
        /**
         * Drops a load still running from an earlier call, so a late result cannot overwrite this
         * one.
         */
        getAlarmDisposable?.dispose()
        /**
         * Deferred so create or getAlarm runs only on subscription. Any negative id asks the SDK
         * for a fresh alarm instead of a lookup.
         */
        val disposable = Single.defer {
                if (id < 0) sdkAlarms.create()
                else sdkAlarms.getAlarm(id)
            }.observeOn(scheduler)
            .subscribe({
                this.id = id
                this._alarm = it
                // Cleared before copying so days from a previously loaded alarm do not carry over.
                // A non-repeating alarm starts with an empty set.
                this.alarmDays.clear()
                if (it.repeatEveryWeek) {
                    this.alarmDays.addAll(it.days)
                }
                _alarmLiveData.postValue(Event(it))
                log("Start to edit${if (id >= 0) "" else " new"} alarm: $it")
            }, {
                log(it)
            })
        getAlarmDisposable = onDetachDispose(disposable)
    }

    override var type: AlarmType
        get() = _alarm?.type ?: AlarmType.BY_REM_PHASE
        set(type) {
            // Unlike the other setters, this one does not post the alarm; the change is still kept
            // in _alarm for save.
            _alarm?.apply {
                this.type = type
                this.enabled = true
            }
        }

    override var timeWindowDuration: Int
        get() = _alarm?.timeWindowDuration ?: 45
        set(minutes) {
            _alarm?.apply {
                timeWindowDuration = minutes
                this.enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    /**
     * Read-only here, since setTime writes it. 510 is only the fallback while no alarm is loaded.
     */
    override val minutesFromMidnight: Int
        get() = _alarm?.minutesSinceMidnight ?: 510



    override fun setTime(hour: Int, minute: Int) {
        _alarm?.apply {
            // Stored as minutes since midnight, for example 7:30 becomes 7 * 60 + 30 = 450. Hour
            // and minute are not range-checked.
            minutesSinceMidnight = hour * 60 + minute
            this.enabled = true
            _alarmLiveData.postValue(Event(this))
        }
    }

    override var sleepQuality: Int
        get() = _alarm?.sleepQuality ?: 80
        set(quality) {
            _alarm?.apply {
                sleepQuality = quality
                this.enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    /**
     * Returns a new set, so callers cannot change the alarm's days through it.
     */
    override val days: Set<AlarmDay>
        get() = _alarm?.days?.toSet() ?: setOf()

    override fun toggleDay(day: AlarmDay) {
        _alarm?.apply {
            // Membership is decided by alarmDays, not by the alarm's own days, so both are changed
            // together to stay in step.
            if (alarmDays.contains(day)) {
                removeDay(day)
                alarmDays.remove(day)
            } else {
                this.addDay(day)
                alarmDays.add(day)
            }
            this.enabled = true
            _alarmLiveData.postValue(Event(this))
        }
    }

    override var isRepeatAlarm: Boolean
        get() = _alarm?.repeatEveryWeek ?: false
        set(isRepeat) {
            _alarm?.apply {
                repeatEveryWeek = isRepeat
                // Turning repeat off leaves alarmDays untouched, so turning it on again re-adds
                // the same days. addDay is called for each one even if the alarm already holds it.
                if (isRepeat) {
                    alarmDays.forEach {
                        addDay(it)
                    }
                }
                this.enabled = true
                _alarmLiveData.postValue(Event(this))
            }
        }

    override fun remove() {
        // There is nothing to remove before a load, and a negative id is an alarm that was never
        // stored.
        val id = id ?: return
        if (id >= 0) {
            val onReleaseProgress = { updateState { it.copy(AlarmProgress()) } }
            val progress = { updateState { it.copy(AlarmProgress(isRemoving = true)) } }

            val backpressureStrategy = BackpressureStrategy.LATEST

            val removeAlarm = Flowable.create<Int>({
                // Emits once before and once after the blocking remove call. The first value lets
                // combineLatest start pairing processing flags with connection states while the
                // removal runs.
                it.onNext(0)
                sdkAlarms.remove(id)
                it.onNext(0)
            }, backpressureStrategy)

            // Once all three sources have emitted, combineLatest pairs the newest processing
            // notification with the newest connection state each time either one changes.
            val disposable = Flowable.combineLatest(
                    removeAlarm.subscribeOn(scheduler),
                    sdkAlarms.isAlarmsInProcessing().observeOn(scheduler),
                    gobe.observeConnectionState().toFlowable(backpressureStrategy).observeOn(scheduler),
                    Function3<Int, Notification<Boolean>, ClientState, Pair<Notification<Boolean>, ClientState>> { _, isAlarmInProcessing, clientState ->
                        Pair(isAlarmInProcessing, clientState)
                    },
            ).doOnSubscribe {
                progress()
            }.concatMap {
                val isAlarmInProcessing = it.first
                val clientState = it.second

                // A connection that is not READY at any point ends the stream with
                // NotReadyException, which only reaches the log.
                if (clientState != ClientState.READY) {
                    Flowable.error(NotReadyException())
                } else {
                    // Each value notification carries the flag. A completion or an error of the
                    // flag stream becomes AlarmProcessingException.
                    if (isAlarmInProcessing.isOnNext) {
                        Flowable.just(isAlarmInProcessing.isOnNext && isAlarmInProcessing.value == true)
                    } else {
                        if (isAlarmInProcessing.error != null) {
                            Flowable.error(AlarmProcessingException(isAlarmInProcessing.error!!))
                        } else {
                            Flowable.error(AlarmProcessingException())
                        }
                    }
                }
            }.skipWhile {
                // Together with the next skipWhile and take(1), this waits for processing to start
                // and then end. For example, flags false, true, true, false yield only the last
                // false, which completes the stream.
                !it
            }.skipWhile {
                it
            }.take(1)
                    .ignoreElements()
                    .doOnEvent { t: Throwable? ->
                        if (t == null || t is AlarmDuplicateFoundException) {
                            // Only completion or a rejected duplicate leads back; any other error
                            // keeps the screen open.
                            sendEvent(AlarmEvent.NavigateBack)
                        }
                    }
                    .doAfterTerminate(onReleaseProgress)
            // Hands the subscription to onDetachDispose with an error logger.
            disposable.onDetachDispose { t ->
                log(t)
            }
        }
    }

    override fun save() {
        // Both a loaded id and an alarm are required; otherwise save does nothing.
        val id = id ?: return
        val alarm = _alarm ?: return

        // Saving and removing set different AlarmProgress flags, and both reset to the default
        // when the stream terminates.
        val onLockProgress = { updateState { it.copy(AlarmProgress(isSaving = true)) } }
        val onReleaseProgress = { updateState { it.copy(AlarmProgress()) } }

        val backpressureStrategy = BackpressureStrategy.LATEST

        // Runs the checks and the SDK write on scheduler. The values emitted before and after only
        // feed combineLatest, as in remove.
        val prepareAlarms = Flowable.create<Int>({
            it.onNext(0)

            sdkAlarms.apply {
                // An alarm with no days cannot repeat weekly.
                if (alarm.days.isEmpty()) {
                    alarm.repeatEveryWeek = false
                }

                // Blocks until the stored alarms are read. The first alarm with another id whose
                // isSame result is not 2 counts as a duplicate.
                val duplicate = getAlarms().blockingIterable().filter { existing ->
                    !(existing.id == id || existing.isSame(alarm) == 2)
                }
                        .take(1).firstOrNull()

                // if no duplicate just save
                if (duplicate == null) {
                    if (id < 0) {
                        add(alarm)
                        // Analytics labels BY_REM_PHASE alarms as time and every other type as
                        // quality.
                        val type = if (alarm.type == AlarmType.BY_REM_PHASE) "time" else "quality"
                        Analytics.logEvent(AnalyticsEvents.ALARM_ADDED, mapOf("alarm_type" to type))
                    } else {
                        alarm.enabled = true
                        update(alarm)
                    }
                } else {
                    // When isSame gives 0 or the edited alarm is disabled, the save is refused.
                    // The exception thrown here ends the stream as an error, which still navigates
                    // back.
                    if (alarm.isSame(duplicate) == 0 || !alarm.enabled) {
                        sendEvent(AlarmEvent.FindDuplicate)
                        throw AlarmDuplicateFoundException()
                    } else {
                        // In this case the edited alarm is not written; the existing duplicate is
                        // enabled in its place.
                        sendEvent(AlarmEvent.FindDisabledDuplicate)
                        setEnabled(duplicate.id, true)
                    }
                }
            }

            it.onNext(0)
        }, backpressureStrategy)

        val disposable = Flowable.combineLatest(
                prepareAlarms.subscribeOn(scheduler),
                sdkAlarms.isAlarmsInProcessing().observeOn(scheduler),
                gobe.observeConnectionState().toFlowable(backpressureStrategy).observeOn(scheduler),
                Function3<Int, Notification<Boolean>, ClientState, Pair<Notification<Boolean>, ClientState>> { _, isAlarmInProcessing, clientState ->
                    Pair(isAlarmInProcessing, clientState)
                },
        ).doOnSubscribe {
            onLockProgress()
        }.concatMap {
            val isAlarmInProcessing = it.first
            val clientState = it.second

            // Handles the processing flag and connection state the same way as remove.
            if (clientState != ClientState.READY) {
                Flowable.error(NotReadyException())
            } else {
                if (isAlarmInProcessing.isOnNext) {
                    Flowable.just(isAlarmInProcessing.isOnNext && isAlarmInProcessing.value == true)
                } else {
                    if (isAlarmInProcessing.error != null) {
                        Flowable.error(AlarmProcessingException(isAlarmInProcessing.error!!))
                    } else {
                        Flowable.error(AlarmProcessingException())
                    }
                }
            }
        }.skipWhile {
            !it
        }.skipWhile {
            it
        }.take(1)
                .ignoreElements()
                .doOnEvent { t: Throwable? ->
                    if (t == null || t is AlarmDuplicateFoundException) {
                        sendEvent(AlarmEvent.NavigateBack)
                    }
                }
                .doAfterTerminate(onReleaseProgress)
        disposable.onDetachDispose { t ->
            log(t)
        }
    }


}
