/*
 * Shows the user's alarms from the SDK and sends list actions back to it. viewAttached() starts
 * watching the SDK's processing flag and loads the list. Each time processing settles,
 * updateAlarms() reloads, deduplicates and sorts the alarms into alarms. Toggles and removals run
 * on scheduler, and if they throw, the list is reloaded from the SDK. Navigation goes through a
 * router taken from a Koin scope, and each subscription is passed to onDetachDispose.
 */
package com.syraren.healbegobe.presentation.componentViewModel.graph.sleep

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.AlarmsTools
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.common.MainThreadRouter
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.screens.AlarmsScreens.AddAlarmScreen
import com.syraren.healbegobe.presentation.screens.AlarmsScreens.EditAlarmScreen
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.exceptions.GoBeNotReadyException
import com.syraren.healbesdk.business_api.exceptions.GoBeNotSetException
import com.syraren.healbesdk.business_api.exceptions.UserSessionWrongStateException
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import org.koin.core.component.inject
import com.syraren.healbesdk.business_api.alarms.Alarms

class AlarmsListViewModel :
    BaseViewModel() {

    private val crashlytics: FirebaseCrashlytics by inject()

    private val sdkAlarms: Alarms by inject()

    /**
     * Quiet period that a non-busy notification must last before it is published; with
     * DEBOUNCE_DELAY_UNITS this is two seconds.
     */
    private var debounceDelay = 2L

    private var debounceDelayUnits = DEBOUNCE_DELAY_UNITS

    private val _alarms = MutableLiveData<List<UserAlarm>>()
    val alarms: LiveData<List<UserAlarm>> = _alarms

    private val _isAlarmsUpdating = MutableLiveData(false)
    val isAlarmsUpdating: LiveData<Boolean> = _isAlarmsUpdating

    private val _tooManyAlarms = MutableLiveData<Event<Int>>()
    val tooManyAlarms: LiveData<Event<Int>> = _tooManyAlarms

    /**
     * Looked up again on each access, from the Koin scope named by scopeId, or alarms_scope when
     * scopeId is null.
     */
    private val router: MainThreadRouter
        get() = getKoin()
            .getScope(scopeId ?: "alarms_scope")
            .get()


    fun viewAttached() {
        val updatingDisposable = sdkAlarms.isAlarmsInProcessing()
            .observeOn(scheduler)
            .doOnNext { log("isAlarmUpdating: $it") }
            .onBackpressureBuffer()
            .debounce {
                if (it.isOnNext && it.value == true)
                    Flowable.empty<Long>().subscribeOn(scheduler)
                else Flowable.timer(debounceDelay, debounceDelayUnits, scheduler)
            }.subscribe({
                val value = it.isOnNext && it.value == true
                _isAlarmsUpdating.postValue(value)

                // Reloads once processing has ended, or when the source sends a non-value
                // notification, so the list shows what the SDK finished writing.
                if (it.isOnNext && it.value == false || !it.isOnNext) updateAlarms()
            }, {
                log(it)
            })
        onDetachDispose(updatingDisposable)

        // Initial load, independent of the processing flag.
        updateAlarms()
    }

    fun updateAlarms() {
        val alarmsDisposable = sdkAlarms.getAlarms()
            .observeOn(scheduler)
            .toList()
            .subscribe({
                // Duplicates are dropped before sorting, so the comparator only orders the alarms
                // that stay.
                val sortedAlarms = checkForDuplicates(it).sortedWith(AlarmsTools.AlarmComparator)
                _alarms.postValue(sortedAlarms)
            }, {
                log(it)
            })

        onDetachDispose(alarmsDisposable)
    }

    fun setEnabled(alarm: UserAlarm, isEnabled: Boolean) {
        scheduler.scheduleDirect {
            try {
                sdkAlarms.setEnabled(alarm.id, isEnabled)
            } catch (e: Exception) {
                updateAlarms()
                if (!(e is UserSessionWrongStateException
                            || e is GoBeNotReadyException
                            || e is GoBeNotSetException)
                ) crashlytics.recordException(e)
                log(e)
            }
        }

        // Logged at once on the calling thread, whether or not the scheduled SDK call later
        // succeeds.
        val eventParams = mapOf("enabled" to if (isEnabled) "on" else "off")
        Analytics.logEvent(AnalyticsEvents.ALARM_STATE_CHANGED, eventParams)
    }

    fun edit(alarm: UserAlarm) {
        router.navigateTo(EditAlarmScreen(alarm.id))
    }

    fun add() {
        val addDisposable = sdkAlarms.getAlarmsCount()
            .observeOn(scheduler)
            .subscribe({
                val maxAlarmsAllowed = sdkAlarms.getMaxAlarmsCount()
                // Example: with a maximum of 5, a count of 4 opens the add screen, and a count of
                // 5 posts Event(5) to show the limit.
                if (it < maxAlarmsAllowed) {
                    router.navigateTo(AddAlarmScreen)
                } else {
                    _tooManyAlarms.postValue(Event(maxAlarmsAllowed))
                }
            }, {
                log(it)
            })
        onDetachDispose(addDisposable)
    }

    fun onBackPressed() {
        router.exit()
    }

    companion object {
        private val DEBOUNCE_DELAY_UNITS = TimeUnit.SECONDS
    }

    /*
    Drops every alarm that isSame() reports as a duplicate of an earlier one
    and removes it from the SDK. When isSame() returns 1, the kept alarm
    is enabled and updated in the SDK.
    */
    private fun checkForDuplicates(alarms: List<UserAlarm>): List<UserAlarm> {
        if (alarms.isEmpty()) return alarms

        val duplicateIds = mutableSetOf<Int>()
        val enabledAlarms = mutableSetOf<UserAlarm>()
        val uniqueAlarms = alarms.toMutableList()

        var i = 0
        while (i < uniqueAlarms.size) {
            val alarm = uniqueAlarms[i]
            i++
            var j = i
            // j does not advance after removeAt, because the next alarm shifts into slot j. For
            // [A, B, C] where A and B match, B is removed and A is then compared with C at the
            // same index.
            while (j < uniqueAlarms.size) {
                val a = uniqueAlarms[j]
                val same = alarm.isSame(a)
                // Only a result of 2 keeps the other alarm; any other value treats it as a
                // duplicate.
                when (same) {
                    2 -> j++
                    else -> {
                        duplicateIds.add(a.id)
                        uniqueAlarms.removeAt(j)
                        if (same == 1) {
                            // This changes the object that is in the returned list, so the posted
                            // list already shows it enabled.
                            alarm.enabled = true
                            enabledAlarms.add(alarm)
                        }
                    }
                }
            }
        }

        // The SDK cleanup runs later on scheduler, so the list is returned without waiting for it;
        // failures there are only logged.
        if (duplicateIds.isNotEmpty()) {
            scheduler.scheduleDirect {
                try {
                    sdkAlarms.remove(duplicateIds.toList())
                } catch (e: Exception) {
                    if (!(e is UserSessionWrongStateException
                                || e is GoBeNotReadyException
                                || e is GoBeNotSetException)
                    ) crashlytics.recordException(e)
                    log(e)
                }
            }
        }

        if (enabledAlarms.isNotEmpty()) {
            scheduler.scheduleDirect {
                try {
                    sdkAlarms.update(enabledAlarms.toList())
                } catch (e: Exception) {
                    if (!(e is UserSessionWrongStateException
                                || e is GoBeNotReadyException
                                || e is GoBeNotSetException)
                    ) crashlytics.recordException(e)
                    log(e)
                }
            }
        }

        return uniqueAlarms
    }

    fun remove(alarm: UserAlarm) {
        scheduler.scheduleDirect {
            try {
                // The alarm leaves the shown list before the SDK call; updateAlarms() restores it
                // if the removal throws.
                _alarms.postValue(_alarms.value?.filter { it != alarm })
                sdkAlarms.remove(alarm.id)
            } catch (e: Exception) {
                updateAlarms()
                if (!(e is UserSessionWrongStateException
                            || e is GoBeNotReadyException
                            || e is GoBeNotSetException)
                ) crashlytics.recordException(e)
                log(e)
            }
        }
    }
}
