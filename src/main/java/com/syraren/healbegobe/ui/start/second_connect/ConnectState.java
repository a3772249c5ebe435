/*
 * Screens of the connect flow; ConnectActivity maps each one to a fragment and uses its name as
 * that fragment's tag.
 */
package com.syraren.healbegobe.ui.start.second_connect;

public enum ConnectState {
    BLUETOOTH, SEARCH, NOT_FOUND, CONNECT, SETUP_PIN, ENTER_PIN, UPDATE_FW, RESTORE_PIN
}
