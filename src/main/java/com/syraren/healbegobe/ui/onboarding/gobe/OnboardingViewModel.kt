/*
 * Keeps one PageState per onboarding page as an immutable list in a StateFlow and writes
 * onboarding completion flags to the injected local store. Each update builds a new list and
 * assigns it whole, so collectors of states get a fresh value. The debug flag is read from storage
 * once, when the view model is built.
 */
package com.syraren.healbegobe.ui.onboarding.gobe

import androidx.lifecycle.ViewModel
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Evaluates to 5, so the list always holds five pages.
 */
private val MAX_PAGES_COUNT = maxOf(2, 5)

class OnboardingViewModel : ViewModel(), KoinComponent {

    private val storage: SyrarenLocalStore by inject()

    private val _pagesStates = MutableStateFlow(List(MAX_PAGES_COUNT) { PageState() })
    val states get() = _pagesStates.asStateFlow()

    fun getStateForPage(index: Int): PageState {
        // An index outside 0..4 throws IndexOutOfBoundsException, unlike the getOrNull guard in
        // enableGifAnimationForPages.
        return states.value[index]
    }

    private val _debugModeEnabled = MutableStateFlow(storage.onboardingInDebugMode)
    val debugModeEnabled: StateFlow<Boolean> = _debugModeEnabled.asStateFlow()
    fun setDebugModeEnabled() {
        return

    }

    fun updateStateByIndex(index: Int) {
        // An out-of-range index matches no item, so the new list equals the old one and StateFlow
        // emits nothing.
        _pagesStates.value = _pagesStates.value.mapIndexed { idx, item ->
            if (idx == index) {
                item.copy(
                    nextIsAvailable = true
                )
            } else item
        }
    }

    fun enableGifAnimationForPages(index: Int) {
        val currentPages = _pagesStates.value
        val currentItem = currentPages.getOrNull(index)
        // Returns without writing when the index is out of range or the flag is already true, so
        // collectors see no repeated emission.
        if (currentItem != null && currentItem.mayBeginGifAnimation.not()) {
            val updatedPages = currentPages.toMutableList()
            updatedPages[index] = currentPages[index].copy(
                mayBeginGifAnimation = true
            )
            _pagesStates.value = updatedPages
        }
    }

    fun saveUserCompletedFirstPathOnboarding(): Boolean =
        storage.saveUserAlreadyCompleteIntro()

    fun saveUserCompletedSecondPathOnboarding(): Boolean =
        storage.saveUserAlreadyCompleteSecondOnboarding(true)
}
