/*
 * Navigation calls that first-connect fragments make on their host activity.
 */
package com.syraren.healbegobe.ui.start.first_connect;

public interface StartRouter {

    void setState(StartState state, boolean forward);
    void goMain();
    void exit();
}
