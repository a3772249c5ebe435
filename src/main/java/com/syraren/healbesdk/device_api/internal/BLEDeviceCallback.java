/*
 * Receives BLEDevice events as plain integer statuses. RxBleDeviceCallback turns each method into
 * a stream; only the characteristic-change event carries no status.
 */
package com.syraren.healbesdk.device_api.internal;

import java.util.UUID;

public interface BLEDeviceCallback {

    void onConnected(int status);
    void onDisconnected(int status);
    void onServiceDiscovered(int status);
    void onDescriptorWrite(UUID charUUID, int status);
    void onCharacteristicWrite(UUID charUUID, byte[] data, int status);
    void onCharacteristicRead(UUID charUUID, byte[] data, int status);
    void onCharacteristicChange(UUID charUUID, byte[] data);
}
