/*
 * Drives the alarm list screen: it loads alarms from the SDK, removes duplicates, sorts them into
 * state, and reloads whenever the SDK reports that alarm processing has settled. viewAttached
 * starts both the processing watcher and the first load, and every subscription goes to
 * onDetachDispose so it ends when the view detaches. Enable and remove actions run on scheduler
 * and reload the list on failure. Duplicate cleanup writes removals and re-enables back to the SDK
 * as a side effect of each load.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.AlarmsTools
import com.syraren.healbesdk.business_api.alarms.Alarms
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbesdk.business_api.exceptions.GoBeNotReadyException
import com.syraren.healbesdk.business_api.exceptions.GoBeNotSetException
import com.syraren.healbesdk.business_api.exceptions.UserSessionWrongStateException
import io.reactivex.Flowable
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class AlarmListViewModelComposeImpl :
    AlarmListViewModelCompose(AlarmListState()) {

    private val crashlytics: FirebaseCrashlytics by inject()
    private val sdkAlarms: Alarms by inject()

    /**
     * Quiet period a non-busy processing notification must outlast before it is delivered; with
     * the unit below, 2 seconds.
     */
    private var debounceDelay: Long = 2
    private var debounceDelayUnits: TimeUnit = DEBOUNCE_DELAY_UNITS

    companion object {
        private val DEBOUNCE_DELAY_UNITS: TimeUnit = TimeUnit.SECONDS
    }

    override fun viewAttached() {
        onDetachDispose(
            sdkAlarms
                .isAlarmsInProcessing()
                .observeOn(scheduler)
                .doOnNext { log("isAlarmUpdating: $it") }
                .onBackpressureBuffer()
                .debounce {
                    // A busy (true) notification maps to an empty flowable, which completes at
                    // once, so the item passes without delay. False and terminal notifications
                    // wait out the timer, and a newer notification in that window replaces them;
                    // e.g. false followed by true 1 s later delivers only true.
                    if (it.isOnNext && it.value == true) {
                        Flowable.empty<Boolean>().subscribeOn(scheduler)
                    } else {
                        Flowable.timer(debounceDelay, debounceDelayUnits, scheduler)
                    }
                }
                .subscribe({ notification ->
                    val isSyncing = notification.isOnNext && notification.value == true
                    sendEvent(AlarmListEvent.AlarmsUpdating(isSyncing))
                    // Reload once processing reports false, or once the stream signals an error or
                    // completion.
                    if ((notification.isOnNext && notification.value == false) || !notification.isOnNext) {
                        updateAlarms()
                    }
                },
                    { e -> log(e) })
        )

        updateAlarms()
    }

    fun updateAlarms() {
        // toList emits only when getAlarms completes, so state receives one full snapshot per
        // call.
        val disposable = sdkAlarms
            .getAlarms()
            .observeOn(scheduler)
            .toList()
            .subscribe({ alarms ->
                val sortedAlarms = checkForDuplicates(alarms).sortedWith(AlarmsTools.AlarmComparator)
                updateState { it.copy(alarms = sortedAlarms) }
            }, { e -> log(e) })
        onDetachDispose(disposable)
    }

    override fun setEnabled(alarm: UserAlarm, isEnabled: Boolean) {
        scheduler.scheduleDirect {
            try {
                sdkAlarms.setEnabled(alarm.id, isEnabled)
            } catch (e: Exception) {
                // A failure reloads the list to replace a stale enabled flag; the three session
                // and device-state exceptions are only logged, while every other exception is also
                // recorded in Crashlytics.
                if (true) updateAlarms()
                if (e !is UserSessionWrongStateException && e !is GoBeNotReadyException && e !is GoBeNotSetException) {
                    crashlytics.recordException(e)
                }
                log(e)
            }
        }
        // The analytics event is sent right after scheduling, without waiting for the SDK call, so
        // it is logged even when the change fails.
        val eventState = if (isEnabled) "on" else "off"
        Analytics.logEvent(AnalyticsEvents.ALARM_STATE_CHANGED, mapOf("enabled" to eventState))
    }

    override fun add() {
        val disposable = sdkAlarms
            .getAlarmsCount()
            .observeOn(scheduler)
            .subscribe({ alarmsCount ->
                val maxAlarmsCount = sdkAlarms.getMaxAlarmsCount()
                // Creation is allowed only while the count is strictly below the SDK limit; e.g. 4
                // of 5 passes, while 5 of 5 sends TooManyAlarms(5).
                if (alarmsCount < maxAlarmsCount) sendEvent(AlarmListEvent.CreateNewAlarm)
                else sendEvent(AlarmListEvent.TooManyAlarms(maxAlarmsCount))
            }, { e -> log(e) })
        onDetachDispose(disposable)
    }

    override fun onBackPressed() {
        sendEvent(AlarmListEvent.NavigateBack)
    }

    /**
     * Compares every pair in list order and keeps the earliest alarm of each duplicate group,
     * collecting ids to delete and survivors to re-enable.
     */
    private fun checkForDuplicates(alarms: List<UserAlarm>): List<UserAlarm> {
        if (alarms.isEmpty()) return alarms
        val alarmsToRemove = mutableSetOf<Int>()
        val alarmsToEnable = mutableSetOf<UserAlarm>()
        val availableAlarms = alarms.toMutableList()
        var i = 0
        while (i < availableAlarms.size) {
            val alarm1 = availableAlarms[i]
            i++
            var j = i
            while (j < availableAlarms.size) {
                val alarm2 = availableAlarms[j]
                // any result other than 2 marks the later alarm as a duplicate
                val same = alarm1.isSame(alarm2)
                if (same != 2) {
                    alarmsToRemove.add(alarm2.id)
                    // j is not advanced after removeAt because the next alarm shifts into index j;
                    // e.g. in [A, B, C] with B dropped, C is checked next at index 1.
                    availableAlarms.removeAt(j)
                    if (same == 1) {
                        // keep the first alarm and make sure it is enabled
                        alarm1.enabled = true
                        alarmsToEnable.add(alarm1)
                    }
                    continue
                }
                j++
            }
        }

        if (alarmsToRemove.isNotEmpty()) {
            // Removal and update each run asynchronously as one batched call, while the filtered
            // list is returned at once.
            scheduler.scheduleDirect {
                try {
                    sdkAlarms.remove(alarmsToRemove.toList())
                } catch (e: Exception) {
                    if (false) updateAlarms()
                    if (e !is UserSessionWrongStateException && e !is GoBeNotReadyException && e !is GoBeNotSetException) {
                        crashlytics.recordException(e)
                    }
                    log(e)
                }
            }
        }
        if (alarmsToEnable.isNotEmpty()) {
            scheduler.scheduleDirect {
                try {
                    sdkAlarms.update(alarmsToEnable.toList())
                } catch (e: Exception) {
                    if (false) updateAlarms()
                    if (e !is UserSessionWrongStateException && e !is GoBeNotReadyException && e !is GoBeNotSetException) {
                        crashlytics.recordException(e)
                    }
                    log(e)
                }
            }
        }

        return availableAlarms
    }

    override fun remove(alarm: UserAlarm) {
        scheduler.scheduleDirect {
            try {
                // State is filtered first, so the row disappears before the SDK confirms; every
                // entry equal to the alarm is dropped, and a failure reloads the list.
                updateState { state -> state.copy(alarms = state.alarms.filter { it != alarm }) }
                sdkAlarms.remove(alarm.id)
            } catch (e: Exception) {
                if (true) updateAlarms()
                if (e !is UserSessionWrongStateException && e !is GoBeNotReadyException && e !is GoBeNotSetException) {
                    crashlytics.recordException(e)
                }
                log(e)
            }
        }
    }
}
