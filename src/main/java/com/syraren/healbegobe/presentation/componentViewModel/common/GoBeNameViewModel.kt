/*
 * Exposes the name of the injected GoBe as LiveData. It reads gobe.get() once, maps the result to
 * its name, and turns any error into an empty string.
 */
package com.syraren.healbegobe.presentation.componentViewModel.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbesdk.business_api.gobe.GoBe
import org.koin.core.component.inject

class GoBeNameViewModel : BaseViewModel() {

    private val gobe by inject<GoBe>()

    /**
     * Built lazily, so the read starts only when this LiveData is first accessed.
     */
    val gobeName: LiveData<String> by lazy {
        LiveDataReactiveStreams.fromPublisher(
            gobe
                .get()
                .observeOn(scheduler)
                .map { it.name }
                .onErrorReturnItem("")
                .toFlowable()
        )
    }
}
