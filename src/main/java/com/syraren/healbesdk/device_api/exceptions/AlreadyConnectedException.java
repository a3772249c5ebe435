/*
 * Signals a connect attempt made while a link is already up or in progress, and carries the state
 * that caused it; the no-argument form reports CONNECTED.
 */
package com.syraren.healbesdk.device_api.exceptions;

import com.syraren.healbesdk.device_api.internal.ConnectionState;

public class AlreadyConnectedException extends RuntimeException {
    private static final String ALREADY_CONNECTED = "Already connected or connecting";

    private final ConnectionState state;

    public AlreadyConnectedException() {
        this(ConnectionState.CONNECTED);
    }

    public AlreadyConnectedException(ConnectionState state) {
        super(ALREADY_CONNECTED);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
