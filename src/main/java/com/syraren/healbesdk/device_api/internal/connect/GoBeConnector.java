/*
 * Declares how a connection to a GoBe wristband is started, awaited, stopped and observed as a
 * stream of connection states.
 */
package com.syraren.healbesdk.device_api.internal.connect;

import com.syraren.healbesdk.device_api.internal.ConnectionState;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface GoBeConnector {
    void disconnect();
    Single<GoBeWristband> waitGoBe();
    Observable<ConnectionState> asObservable();
    void connect(GoBeWristband goBe);
}
