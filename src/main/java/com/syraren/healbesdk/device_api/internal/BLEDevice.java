/*
 * Abstracts one BLE peripheral known by its address. connect takes the BLEDeviceCallback that
 * receives its events, and discovery, notification setup, reads and writes all return a boolean,
 * with characteristics named by UUID.
 */
package com.syraren.healbesdk.device_api.internal;

import java.util.UUID;

public interface BLEDevice {

    boolean addService(UUID serviceUUID, UUID[] characteristicUUIDs);

    String getAddress();

    void connect(boolean autoConnect, BLEDeviceCallback deviceCallback);

    void disconnect();
    void close();

    boolean discoverServices();

    boolean setCharacteristicNotifiable(UUID charUUID);

    boolean readCharacteristic(UUID charUUID);

    boolean writeCharacteristic(UUID charUUID, byte[] data);
    boolean writeCharacteristicNoResponse(UUID charUUID, byte[] data);

    String getName();
}
