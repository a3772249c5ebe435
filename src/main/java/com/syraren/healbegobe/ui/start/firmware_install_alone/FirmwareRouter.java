/*
 * Navigation calls that fragments of the standalone firmware flow make on their host activity.
 */
package com.syraren.healbegobe.ui.start.firmware_install_alone;

public interface FirmwareRouter {

    void setState(FirmwareState state, boolean forward);
    void goFinish();
}
