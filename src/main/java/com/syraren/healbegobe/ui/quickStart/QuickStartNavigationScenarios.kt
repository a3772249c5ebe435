package com.syraren.healbegobe.ui.quickStart

/**
 * Selects which quick-start flow the activity and its navigator run.
 */
enum class QuickStartNavigationScenarios {
    FIRMWARE_UPDATE, FULL, RESTORE_PIN, SET_GOBE_NAME, SHORT, SETUP_PIN, CHANGE_PIN
}
