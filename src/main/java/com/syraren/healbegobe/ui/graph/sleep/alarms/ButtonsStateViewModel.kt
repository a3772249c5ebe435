/*
 * Merges connection status and alarm save/remove progress into one ButtonsState stream. A
 * connection update always posts a state, using the latest progress or a default AlarmProgress. A
 * progress update posts only after a connection value has arrived. postValue defers delivery to
 * the main thread, so states posted in quick succession may collapse into the last one.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import androidx.lifecycle.MediatorLiveData
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmProgress
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel

internal class ButtonsStateViewModel(
    alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel,
    alarmViewModel: AlarmViewModel
) : MediatorLiveData<ButtonsState>() {

    private var isConnectionEstablished: Boolean? = null
    private var alarmProgress: AlarmProgress = AlarmProgress()

    init {
        addSource(alarmsConnectionStateViewModel.isConnectionEstablished) {
            isConnectionEstablished = it
            postValue(ButtonsState(it, alarmProgress.isSaving, alarmProgress.isRemoving))
        }
        addSource(alarmViewModel.progress) {
            alarmProgress = it
            isConnectionEstablished?.let { connectionState ->
                postValue(ButtonsState(connectionState, it.isSaving, it.isRemoving))
            }
        }
    }
}
