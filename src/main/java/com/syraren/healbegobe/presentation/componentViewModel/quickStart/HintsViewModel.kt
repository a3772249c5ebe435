/*
 * Tracks which hint page should be shown, published as LiveData, and can open location settings.
 * pagesCount starts at Int.MAX_VALUE, so pageSelected never wraps to 0 before setPagesCount
 * supplies the real count.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syraren.healbegobe.presentation.screens.QuickStartScreens.LocationSettingsScreen

class HintsViewModel : BaseQuickStartViewModel() {
    private var _currentPage: Int = 0
    private val _currentPageLiveData = MutableLiveData<Int>(_currentPage)
    val currentPage: LiveData<Int> = _currentPageLiveData

    private var pagesCount = Int.MAX_VALUE

    fun setPagesCount(count: Int) {
        pagesCount = count
        // Keeps the stored page in range when the count becomes smaller; for example, page 4 with
        // a count of 3 resets to 0.
        if (_currentPage >= pagesCount) {
            _currentPage = 0
            _currentPageLiveData.postValue(_currentPage)
        }
    }

    /**
     * Stores the page after the given position. Positions at or past the last page go back to 0.
     */
    fun pageSelected(currentPosition: Int) {
        // For example, with a count of 3, position 0 gives 1, position 1 gives 2, and position 2
        // gives 0.
        _currentPage = if (currentPosition >= pagesCount - 1) {
            0
        } else {
            currentPosition + 1
        }
        _currentPageLiveData.postValue(_currentPage)
    }

    fun goToLocationSettings() = router.navigateTo(LocationSettingsScreen)
}
