/*
 * Merges the alarm connection flag with the alarm save and remove progress into one ButtonsState
 * stream, posting again when either source changes. Each source writes its own cached field, so a
 * post from either side uses the latest known value of the other.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmProgress
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel

class ButtonsStateLiveData(
    alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel,
    alarmViewModel: AlarmViewModelCompose
) : MediatorLiveData<ButtonsState>() {

    private var isConnectionEstablished: Boolean? = null
    private var alarmProgress: AlarmProgress = AlarmProgress()

    init {
        addSource(alarmsConnectionStateViewModel.isConnectionEstablished) {
            isConnectionEstablished = it
            postValue(ButtonsState(it, alarmProgress.isSaving, alarmProgress.isRemoving))
        }
        addSource(alarmViewModel.state.asLiveData()) {
            alarmProgress = it.progress
            // Alarm state that arrives before any connection value is cached but not posted, since
            // ButtonsState needs a connection flag.
            isConnectionEstablished?.let { connected ->
                postValue(ButtonsState(connected, it.progress.isSaving, it.progress.isRemoving))
            }
        }
    }
}
