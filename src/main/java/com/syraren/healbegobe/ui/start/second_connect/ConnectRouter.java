/*
 * Navigation contract, implemented by ConnectActivity, for switching flow screens and finishing.
 */
package com.syraren.healbegobe.ui.start.second_connect;

public interface ConnectRouter {
    void setState(ConnectState state, boolean backward);

    void goFinish();

    void exit();
}
