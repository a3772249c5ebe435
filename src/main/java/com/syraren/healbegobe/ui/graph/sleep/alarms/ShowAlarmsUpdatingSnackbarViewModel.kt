/*
 * Publishes true only while the alarm connection is established and alarms are updating, by
 * combining two LiveData sources. Each source callback stores its latest value and posts the
 * conjunction with the other's cached value. A cache that is still null, because its source has
 * not emitted yet, counts as false.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import androidx.lifecycle.MediatorLiveData

import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsListViewModel

internal class ShowAlarmsUpdatingSnackbarViewModel(
        alarmsConnectionStateViewModel: AlarmsConnectionStateViewModel,
        viewModel: AlarmsListViewModel
) : MediatorLiveData<Boolean>() {
    private var isConnectionEstablished: Boolean? = null
    private var isAlarmsUpdating: Boolean? = null

    init {
        addSource(viewModel.isAlarmsUpdating) {
            isAlarmsUpdating = it
            postValue(isConnectionEstablished == true && it)
        }
        addSource(alarmsConnectionStateViewModel.isConnectionEstablished) {
            isConnectionEstablished = it
            postValue(it && isAlarmsUpdating == true)
        }
    }
}
