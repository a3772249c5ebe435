/*
 * Implements BLEScanner with no behavior: starting or stopping a scan does nothing, no callback is
 * ever invoked, filters are ignored, and getDevice returns null for any address.
 */
package com.syraren.healbesdk.device_api.mock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEScanner;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;

public class MockBLEScanner implements BLEScanner {
    @Nullable
    @Override
    public BLEDevice getDevice(@NonNull String macAddress) {
        return null;
    }

    @Override
    public void startScan(@Nullable BLEScannerCallback callback) {

    }

    @Override
    public void stopScan() {

    }

    @Override
    public void setFilter(String... uuid) {

    }
}
