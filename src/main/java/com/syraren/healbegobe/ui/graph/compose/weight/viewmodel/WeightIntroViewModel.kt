/*
 * Base for the weight intro view models. cancelFlow loads the stored weight intro data on
 * scheduler, copies it with its first two constructor values set to true and null, and saves it
 * back once the returned Completable is subscribed.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbegobe.ui.graph.compose.common.base.Event
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import io.reactivex.Completable
import org.koin.core.component.inject

abstract class WeightIntroViewModel<S: UiState, E: Event>(initialState: S): BaseViewModelCompose<S, E>(initialState) {
    private val storage by inject<SyrarenLocalStore>()

    protected fun cancelFlow(): Completable =
        storage.weightIntroData
            .subscribeOn(scheduler)
            .map { it.copy(true, null) }
            .flatMapCompletable { storage.saveWeightIntroData(it) }
}
