/*
 * Contract for connecting a GoBeWristband, observing its ConnectionState, disconnecting, and
 * obtaining a wristband through waitGoBe.
 */
package com.syraren.healbesdk.device_api;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface GoBeConnector {
    void connect(GoBeWristband goBe);

    Observable<ConnectionState> asObservable();

    void disconnect();

    Single<GoBeWristband> waitGoBe();
}
