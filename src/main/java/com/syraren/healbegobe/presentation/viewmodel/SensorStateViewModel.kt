package com.syraren.healbegobe.presentation.viewmodel

data class SensorStateViewModel(
    val connected: Boolean,
    val onHand: Boolean,
    val isCharging: Boolean
) {
    companion object {
        /**
         * Shared all-false instance, built once on first access.
         */
        val EMPTY by lazy {
            SensorStateViewModel(false, false, false)
        }
    }
}
