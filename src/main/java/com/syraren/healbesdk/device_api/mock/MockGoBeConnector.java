/*
 * Stub connector whose state stream is supplied by a test through the fluent
 * asObservable(Observable) setter. connect and disconnect do nothing, and waitGoBe returns null.
 */
package com.syraren.healbesdk.device_api.mock;

import com.syraren.healbesdk.device_api.internal.ConnectionState;
import com.syraren.healbesdk.device_api.internal.connect.GoBeConnector;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Observable;
import io.reactivex.Single;

public class MockGoBeConnector implements GoBeConnector {

    /**
     * Stays null until the setter is called, so asObservable() returns null before that.
     */
    private Observable<ConnectionState> stateObservable;

    @Override
    public Observable<ConnectionState> asObservable() {
        return stateObservable;
    }

    @Override
    public void connect(GoBeWristband gobe) {

    }

    @Override
    public Single<GoBeWristband> waitGoBe() {
        return null;
    }

    @Override
    public void disconnect() {

    }

    /**
     * Returns this so the state stream can be set in the same expression that creates the mock.
     */
    public MockGoBeConnector asObservable(Observable<ConnectionState> stateObservable) {
        this.stateObservable = stateObservable;
        return this;
    }
}
