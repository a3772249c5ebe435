/*
 * Coarse connection lifecycle that BLEGoBeWristband publishes through observeStates, starting at
 * DISCONNECTED.
 */
package com.syraren.healbesdk.device_api;

public enum ConnectionState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
}
