package com.syraren.healbegobe.presentation.componentViewModel.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent

class SetGoBeNameScenarioViewModel : BaseViewModel(), KoinComponent{

    /**
     * NONE skips locking, and SyrarenLocalStore is resolved from Koin only on first access.
     */
    private val storage: SyrarenLocalStore by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SyrarenLocalStore>() }
    private val _needToSetNameOfGoBe = MutableLiveData<Event<Boolean>>()
    val needToSetNameOfGoBe :LiveData<Event<Boolean>> = _needToSetNameOfGoBe

    /**
     * Requests setting the new GoBe name
     * if new wristband has been selected and new name hasn't been set earlier
     * but only if quick start wasn't shown during current launch
     */
    fun viewResumed() {
        // Nothing here clears these flags, so every resume posts the request again until storage
        // changes one of them.
        if (storage.hasNewWristbandBeenSelected
                && !storage.hasNewGoBesNameSet
                && !storage.hasQuickStartShownDuringCurrentLaunch) {
            // postValue delivers on the main thread, so several posts before delivery collapse
            // into the last one.
            _needToSetNameOfGoBe.postValue(Event(true))
        }
    }
}
