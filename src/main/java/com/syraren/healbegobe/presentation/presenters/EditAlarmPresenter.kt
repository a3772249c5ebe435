/*
 * Presenter that edits one alarm for an AlarmView. The view pushes an id through setId, and
 * attachView turns each new id into a loaded or newly created alarm that is then rendered. The
 * setters change that alarm in place, re-enable it and usually re-render it. saveAlarm first looks
 * for a matching existing alarm and only adds or updates when none is found. Updates, enabling and
 * deletion go through updateAlarms, which runs the SDK call and then waits on the processing and
 * connection state before completing.
 */
package com.syraren.healbegobe.presentation.presenters

import com.arellomobile.mvp.InjectViewState
import com.syraren.healbegobe.main.util.rx.waitStateAndThenWaitChanged
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.AlarmView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.alarms.data.AlarmDay
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.utils.safe
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

@InjectViewState
class EditAlarmPresenter : BasePresenter<AlarmView>() {

    /**
     * Stays null until getAlarm succeeds and is reset on detach; while it is null, every setter
     * and saveAlarm does nothing.
     */
    private var alarm: UserAlarm? = null

    /**
     * A BehaviorSubject keeps the last id, so saveAlarm and deleteAlarm can read it through value;
     * -1 stands for a new alarm.
     */
    internal val id: BehaviorSubject<Int> = BehaviorSubject.create()

    /**
     * Selected days are kept apart from the alarm, so that setRepeatAlarm can restore them after
     * clearing the alarm's own days.
     */
    private var mAlarmDays: MutableSet<AlarmDay> = mutableSetOf()

    var timeWindowDuration: Int
        get() {
            // Falls back to 45 when no alarm is loaded, the same way sleepQuality falls back to
            // 80.
            return alarm?.timeWindowDuration ?: 45
        }
        set(value) {
            setValue { this.timeWindowDuration = value }
        }

    var sleepQuality: Int
        get() {
            return alarm?.sleepQuality ?: 80
        }
        set(value) {
            setValue { this.sleepQuality = value }
        }

    /**
     * Runs updateFun with the alarm as receiver, marks the alarm enabled and re-renders the view;
     * skipped entirely when alarm is null.
     */
    private fun setValue(updateFun: (UserAlarm.() -> Unit)) {
        alarm?.run {
            updateFun()
            isEnabled = true
            updateData()
        }
    }

    override fun attachView(view: AlarmView) {
        super.attachView(view)

        onCountZeroDisposable {
            // distinctUntilChanged stops a repeated setId with the same id from reloading and
            // re-initialising the view.
            id
                    .observeOn(scheduler)
                    .distinctUntilChanged()
                    .flatMapSingle { getAlarm(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { viewState.init(it) },
                            { Timber.e(it) })
        }
    }

    private fun getAlarm(alarmId: Int): Single<UserAlarm> {
        // An id of -1 asks the SDK for a fresh alarm; any other id loads the stored one.
        val create = if (alarmId == -1) {
            SyrarenSdk.get().ALARMS.create()
        } else {
            SyrarenSdk.get().ALARMS.getAlarm(alarmId)
        }

        return create
                .doOnSuccess { alarm1 ->
                    alarm = alarm1
                    // Days are copied only for repeating alarms, so a one-off alarm starts with an
                    // empty local day set.
                    if (alarm1.isRepeatEveryWeek) {
                        mAlarmDays = alarm1.days.toMutableSet()
                    }
                    Timber.d("Start to edit%s alarm: %s", if (alarmId >= 0) "" else " new", alarm1)
                }
    }

    private fun updateData() = alarm?.run { viewState.init(this) }

    fun setId(id: Int) {
        this.id.onNext(id)
    }

    fun setTime(hourOfDay: Int, minute: Int) {
        setValue { setTime(hourOfDay, minute) }
    }

    fun setType(position: Int) {
        // Position 0 maps to BY_REM_PHASE and any other position to BY_SLEEP_QUALITY; unlike
        // setValue, this does not re-render the view.
        alarm?.run {
            setType(
                    if (position == 0) {
                        AlarmType.BY_REM_PHASE
                    } else {
                        AlarmType.BY_SLEEP_QUALITY
                    })

            isEnabled = true
        }
    }

    /**
     * Toggles the day in both the local set and the alarm, so the two stay in step.
     */
    fun handleAlarmDay(alarmDay: AlarmDay) {
        setValue {
            if (mAlarmDays.contains(alarmDay)) {
                mAlarmDays.remove(alarmDay)
                removeDay(alarmDay)
            } else {
                mAlarmDays.add(alarmDay)
                addDay(alarmDay)
            }
        }
    }

    fun setRepeatAlarm(repeat: Boolean) {
        // The alarm's days are always cleared. With repeat true they are refilled from the local
        // set; with repeat false the local set is kept, so switching back restores the same days.
        setValue {
            isRepeatEveryWeek = repeat
            clearDays()
            if (repeat) {
                mAlarmDays.forEach { addDay(it) }
            }
        }
    }

    fun saveAlarm() {
        alarm?.let { alarmNotNull ->
            val alarmId = id.value
            // An alarm saved with no days cannot stay weekly-repeating.
            if (alarmNotNull.days.isEmpty()) {
                alarmNotNull.isRepeatEveryWeek = false
            }

            // checkDuplicates emits true when a match was found and handled, and filter then drops
            // the save, so the chain completes without adding or updating.
            checkDuplicates(alarmNotNull)
                    .doOnSubscribe {
                        viewState.setProgressVisibility(true, false)
                    }
                    // save only when no duplicate was found
                    .filter { !it }
                    .flatMapCompletable {
                        // A stored id of 0 or more updates the alarm and waits on the wristband
                        // through updateAlarms; otherwise the add result is ignored and no such
                        // wait happens.
                        if (alarmId != null && alarmId >= 0) {
                            updateAlarms({ SyrarenSdk.get().ALARMS.update(alarmNotNull) })
                        } else {
                            SyrarenSdk.get().ALARMS.add(alarmNotNull)
                                    .ignoreElement()
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { viewState.setProgressVisibility(true) }
                    .subscribe(
                            { viewState.close() },
                            { Timber.e(it, "Save alarm error") }
                    )
                    .also { onDetachDisposable(it) }
        }
    }

    /**
     * Takes the first other alarm whose isSame result is not 2. With no such alarm it emits false.
     * With one, findDuplicates runs and true is emitted after it completes.
     */
    private fun checkDuplicates(alarm: UserAlarm): Single<Boolean> {
        return SyrarenSdk.get().ALARMS.getAlarms()
                .filter { it.id != alarm.id && alarm.isSame(it) != 2 }
                .take(1)
                .toList()
                .flatMap {
                    if (it.isEmpty()) Single.just(false)
                    else Single.just(it[0])
                            .flatMapCompletable { findDuplicates(alarm, it) }
                            .toSingleDefault(true)
                }
    }

    private fun findDuplicates(alarm: UserAlarm, duplicate: UserAlarm): Completable {

        // Runs a view callback on the main thread, then moves the rest of the chain back onto the
        // presenter scheduler.
        fun runOnMainThread(action: () -> Unit): Completable {
            return Completable.fromAction(action)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(scheduler)
        }

        // The filter in checkDuplicates has already excluded 2, so the else branch covers any
        // other result. For those, the view is told first and then the matching alarm is enabled.
        return when (alarm.isSame(duplicate)) {

            0 -> { //duplicate is exist on same time
                runOnMainThread { viewState.foundDuplicates() }
            }

            else -> { //duplicate is disabled!
                runOnMainThread { viewState.foundDisabledDuplicates() }
                        .andThen(updateAlarms { SyrarenSdk.get().ALARMS.setEnabled(duplicate.id, true) })
            }
        }
    }

    /**
     * Completes after the first value that gets through waitStateAndThenWaitChanged. Errors from
     * the action or from the readiness check end the Completable with that error.
     */
    private fun updateAlarms(action: (() -> Unit)?): Completable {
        val clientStateError = Completable
                .fromAction(action)
                .andThen(Observable.just(0).subscribeOn(scheduler))

        val alarmInProcessState = SyrarenSdk.get().ALARMS
                .isAlarmsInProcessing()
                .observeOn(scheduler)
                .toObservable()

        val connectionState = SyrarenSdk.get().GOBE
                .observeConnectionState()
                .distinctUntilChanged()

        // Each pairing of the latest processing notification with the latest connection state is
        // checked again.
        return Observables.combineLatest(
                clientStateError,
                alarmInProcessState,
                connectionState) { _, notification, clientState -> Pair(notification, clientState) }
                .flatMap { (notification, clientState) ->
                    checkIsWristbandReady(notification, clientState)
                }
                .compose(waitStateAndThenWaitChanged())
                .take(1)
                .ignoreElements()
    }

    private fun checkIsWristbandReady(notification: Notification<Boolean>,
                                      clientState: ClientState): ObservableSource<out Boolean> {

        // When the state is not READY, this fails with NotReadyException after 500 ms on the
        // scheduler. When READY, it emits the notification's value, counted only when the
        // notification is an onNext.
        return if (clientState != ClientState.READY) {
            Observable.error<Boolean>(NotReadyException())
                    .delay(500, TimeUnit.MILLISECONDS, scheduler)
        } else {
            Observable.just(notification.isOnNext.safe && notification.value.safe)
        }
    }

    fun deleteAlarm() {
        // Nothing is deleted when no id has been set yet.
        id.value?.let { alarmId ->
            updateAlarms({ SyrarenSdk.get().ALARMS.remove(alarmId) })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { viewState.setProgressVisibility(false, false) }
                    .doAfterTerminate { viewState.setProgressVisibility(false, true) }
                    .subscribe(
                            { viewState.close() },
                            { Timber.e(it, "Delete alarm error") }
                    )
                    .also { onDetachDisposable(it) }
        }
    }

    override fun detachView(view: AlarmView) {
        // Clearing both fields makes the setters inert until a later attach reloads the alarm from
        // the last id.
        this.alarm = null
        mAlarmDays.clear()
        super.detachView(view)
    }

    private class NotReadyException : RuntimeException("wristband not ready")

    companion object
}
