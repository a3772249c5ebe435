/*
 * Abstract contract for the alarm edit view model, keeping AlarmState and emitting AlarmEvent
 * through BaseViewModelCompose. It adds save, remove, the alarm type, setId and an observable
 * alarm on top of EditAlarmInterface, and an implementation supplies all of them.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import androidx.lifecycle.LiveData
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

abstract class AlarmViewModelCompose(initialState: AlarmState) :
    BaseViewModelCompose<AlarmState, AlarmEvent>(initialState), EditAlarmInterface {

    abstract fun save()
    abstract fun remove()

    abstract var type: AlarmType

    /** The alarm being edited, posted when it is loaded and after each change. */
    abstract val alarm: LiveData<Event<UserAlarm>>

    abstract fun setId(id: Int)
}
