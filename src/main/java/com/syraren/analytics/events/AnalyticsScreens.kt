/*
 * Maps each tracked screen to the text kept in the internal screenName, visible only inside this
 * module. Several names differ from their constant, e.g. ENERGY holds EnergyNew and STRESS holds
 * StressNew.
 */
package com.syraren.analytics.events

enum class AnalyticsScreens(internal val screenName: String) {
    WEEK_REPORT("Week Report"),
    DASHBOARD("Dashboard"),
    ENERGY("EnergyNew"),
    ENERGY_DETAILS("EnergyDetails"),
    WATER("Water"),
    HEART("Heart"),
    STRESS("StressNew"),
    SLEEP("Sleep"),
    WEIGHT("Weight"),
    WEIGHT_MAIN("WeightMain"),
    CONFIRM_WEIGHT_INTRO("ConfirmWeightIntro"),
    SELECT_GOAL_INTRO("SelectGoalIntro"),
    SELECT_PLAN_INTRO("SelectPlanIntro"),
    START_LOSE_WEIGHT_INTRO("StartLoseWeightIntro"),
    TRACK_GOOGLE_FIT_INTRO("TrackGoogleFitIntro"),
    WANT_WEIGHT_LOOSE_INTRO("WantLoseWeightIntro"),
    SETTINGS("Settings"),
    WRISTBAND("Wristband"),
    PROFILE("Profile"),
    /**
     * The name is an activity-style label, MainOnboardingActivity, not a screen title.
     */
    ONBOARDING_GOBE("MainOnboardingActivity"),
    ONBOARDING_SCREEN_GOBE("OnboardingScreen")
}
