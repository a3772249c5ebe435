/*
 * Screens of the first-connect flow; each name also serves as its fragment tag.
 */
package com.syraren.healbegobe.ui.start.first_connect;

public enum StartState {
    WELCOME,
    BLUETOOTH,
    SEARCH,
    NOT_FOUND,
    CONNECT,
    SETUP_PIN,
    SET_GOBE_NAME,
    ENTER_PIN,
    UPDATE_FW,
    RESTORE_PIN
}
