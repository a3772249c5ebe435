/*
 * Four link phases. BLEGoBeConnector starts at DISCONNECTED, and its waitGoBe resolves on
 * CONNECTED.
 */
package com.syraren.healbesdk.device_api.internal;

public enum  ConnectionState {
    CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
}
