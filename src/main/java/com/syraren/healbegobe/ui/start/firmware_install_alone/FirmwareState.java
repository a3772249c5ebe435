/*
 * Screens of the standalone firmware flow; each name also serves as its fragment tag.
 */
package com.syraren.healbegobe.ui.start.firmware_install_alone;

public enum FirmwareState {
    SETUP_PIN,
    ENTER_PIN,
    UPDATE_FW,
    RESTORE_PIN
}
