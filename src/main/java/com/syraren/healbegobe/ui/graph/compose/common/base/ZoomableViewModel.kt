/*
 * Adds to the base view model a graph scale kept in a state flow, starting at 1.0 and replaced by
 * updateGraphScale.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class ZoomableViewModel<S: UiState, E: Event>(initialState: S): BaseViewModelCompose<S, E>(initialState) {

    private var _lastGraphScale = MutableStateFlow(1.0f)
    val lastGraphScale: StateFlow<Float> = _lastGraphScale.asStateFlow()

    suspend fun updateGraphScale(scale: Float) {
        _lastGraphScale.emit(scale)
    }

}
