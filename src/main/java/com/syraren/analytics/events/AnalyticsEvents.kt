/*
 * Lists the analytics event identifiers, each constant holding its text in value. Because value is
 * internal, code outside this module can name a constant but cannot read its string.
 */
package com.syraren.analytics.events

/**
 * The string in value, not the constant's name(), is the identifier, so renaming a constant leaves
 * its text unchanged while editing a string changes it. Declaration order fixes ordinal and the
 * order of entries, so code relying on ordinal breaks if constants are reordered or inserted.
 */
enum class AnalyticsEvents(internal val value: String) {
    ALARM_ADDED("alarm_added"),
    ALARM_STATE_CHANGED("alarm_state_changed"),
    APP_FEEDBACK_TREK("app_feedback_trek"),
    APP_LAUNCHED("app_launched"),
    APP_RATE_TREK("app_rate_trek"),
    FIRMWARE_FLASH_BEGIN("firmware_flash_begin"),
    FIRMWARE_FLASH_FAILED("firmware_flash_failed"),
    FIRMWARE_FLASH_SUCCEED("firmware_flash_succeed"),
    FIRMWARE_DOWNLOAD_BEGIN("firmware_download_begin"),
    FIRMWARE_DOWNLOAD_FAILED("firmware_download_failed"),
    FIRMWARE_DOWNLOAD_SUCCEED("firmware_download_succeed"),
    FIRMWARE_UPDATE_COMPLETE("firmware_update_complete"),
    FIRMWARE_UPDATE_FOUND("firmware_update_found"),
    FIRMWARE_UPLOAD_BEGIN("firmware_upload_begin"),
    FIRMWARE_UPLOAD_FAILED("firmware_upload_failed"),
    FIRMWARE_UPLOAD_SUCCEED("firmware_upload_succeed"),
    FORGOT_PASSWORD_BEGIN("forgot_password_begin"),
    GOBE_NOTIFICATIONS_OFF("gobe_notifications_off"),
    GOBE_NOTIFICATIONS_ON("gobe_notifications_on"),
    GOBE_NOTIFICATIONS_TIME_SET("gobe_notifications_time_set"),
    INTEGRATION_ACTIVATED("integration_activated"),
    /**
     * Its value is spelled onbording, unlike the constant name, so text matching must use value;
     * the same holds for the two navigation events below.
     */
    ONBOARDING_ATTEMPT_TO_SKIP("onbording_attempt_to_skip"),
    ONBOARDING_GIF_TAP("onboarding_gif_tap"),
    ONBOARDING_GO_TO_NEXT_SCREEN("onbording_go_to_next_screen"),
    ONBOARDING_GO_TO_PREVIOUS_SCREEN("onbording_go_to_previous_screen"),
    ONBOARDING_TEXT_TAP("onboarding_text_tap"),
    /**
     * Both pressure events store presure in value, unlike their constant names, so compare against
     * value rather than name().
     */
    PRESSURE_MEASURED("presure_measured"),
    PRESSURE_MEASUREMENT_FAIL("presure_measurement_fail"),
    PROFILE_INFO_UPDATED("profile_info_updated"),
    REQUEST_PUK("request_puk"),
    SELECT_CONTENT("select_content"),
    SIGN_UP_BEGIN("sign_up_begin"),
    SIGN_UP_COMPLETE("sign_up_complete"),
    SIGN_UP_REGISTERED("sign_up_registered"),
    SIGNED_IN("signed_in"),
    SIGNED_OUT("signed_out"),
    /**
     * The stored string is skiped_welcome_intro, spelled differently from the constant.
     */
    SKIPPED_WELCOME_INTRO("skiped_welcome_intro"),
    TAP_UI_ITEM("tap_ui_item"),
    USER_PHOTO_UPLOADED("user_photo_uploaded"),
    VIEW_ITEM("view_item"),
    WEEK_REPORT_TAP("week_report_tap"),
    WEEK_REPORT_SHOWN("week_report_shown"),
    WRISTBAND_API_NOT_SUPPORTED("wristband_api_not_supported"),
    WRISTBAND_AUTH_SUCCESS("wristband_auth_success"),
    WRISTBAND_AUTH_WRONG_PIN("wristband_auth_wrong_pin"),
    WRISTBAND_COMMAND_NOT_SUPPORTED("wristband_command_not_supported"),
    WRISTBAND_CONFIGURED("wristband_configured"),
    WRISTBAND_CONNECTED("wristband_connected"),
    WRISTBAND_CONNECTION_BEGIN("wristband_connection_begin"),
    WRISTBAND_CONNECTION_COMPLETE("wristband_connection_complete"),
    WRISTBAND_CONNECTION_ERROR("wristband_connection_error"),
    WRISTBAND_FOUND("wristband_found"),
    WRISTBAND_FUNC_FW_MISSING("wristband_func_fw_missing"),
    /**
     * value is wristband_inited, not a lowercase copy of the constant name, so derive nothing from
     * name().
     */
    WRISTBAND_INITIALIZED("wristband_inited"),
    WRISTBAND_PIN_CHANGE("wristband_pin_change"),
    WRISTBAND_PIN_REQUEST("wristband_pin_request"),
    WRISTBAND_PIN_SETUP("wristband_pin_setup"),
    WRISTBAND_PIN_SETUP_REQUEST("wristband_pin_setup_request"),
    WRISTBAND_READY("wristband_ready"),
    WRISTBAND_RENAME("wristband_rename"),
    WRISTBAND_RESET("wristband_reset"),
    WRISTBAND_SEARCH_BEGIN("wristband_search_begin"),
    WRISTBAND_SEARCH_COMPLETE("wristband_search_complete")
}
