/*
 * Lifecycle states that AppForegroundDetector publishes to its observers.
 */
package com.syraren.healbegobe.main.service

enum class AppState {
    Foreground,
    Background,
    Killed
}
