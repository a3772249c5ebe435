package com.syraren.healbegobe.ui.graph.compose.common.base

import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * View model of a Compose screen: holds its state, starting at initialState, and hands its
 * one-time events to the screen (BaseComposeScreen collects both).
 */
abstract class BaseViewModelCompose<S : UiState, E : Event>(val initialState: S) : BaseViewModel() {

    private val _state = MutableStateFlow(initialState)
    val state: StateFlow<S> = _state.asStateFlow()

    // Events sent before the screen collects them wait in the buffer.
    private val _events = Channel<E>(Channel.UNLIMITED)
    val events: Flow<E> = _events.receiveAsFlow()

    /**
     * The current state is the argument of update; inside it, names read the view model's members.
     */
    protected fun updateState(update: (S) -> S) {
        _state.update(update)
    }

    protected fun sendEvent(event: E) {
        _events.trySend(event)
    }
}
