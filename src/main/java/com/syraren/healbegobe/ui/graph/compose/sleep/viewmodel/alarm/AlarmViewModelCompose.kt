package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbesdk.business_api.alarms.data.AlarmType

/**
 * Contract for a single-alarm screen, with AlarmState as state and AlarmEvent for one-off events.
 */
abstract class AlarmViewModelCompose(initialState: AlarmState) :
    BaseViewModelCompose<AlarmState, AlarmEvent>(initialState), EditAlarmInterface {

    abstract fun save()
    abstract fun remove()

    abstract var type: AlarmType

    abstract fun setId(id: Int)
}
