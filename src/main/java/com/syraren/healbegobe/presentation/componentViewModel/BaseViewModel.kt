/*
 * A base ViewModel that gives subclasses logging, Rx disposal bookkeeping and an injected
 * Scheduler, and releases its registered disposables when the ViewModel is cleared.
 */
package com.syraren.healbegobe.presentation.componentViewModel

import androidx.lifecycle.ViewModel
import com.syraren.healbegobe.presentation.common.Logger
import com.syraren.healbegobe.presentation.common.RxLifecycleHelper
import io.reactivex.Scheduler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseViewModel:  ViewModel(), KoinComponent, Logger, RxLifecycleHelper {

    var scopeId: String? = null

    /**
     * Resolved lazily from Koin on first access.
     */
    protected val scheduler: Scheduler by inject()

    override fun onCleared() {
        clearOnDetachDisposables()
        clearOnDestroyDisposables()
        super.onCleared()
    }
}
