/*
 * Scans for devices, reporting to a BLEScannerCallback, and can return a device by its MAC.
 */
package com.syraren.healbesdk.device_api.internal;

public interface BLEScanner {

    void startScan(BLEScannerCallback callback);
    void stopScan();

    BLEDevice getDevice(String mac);

    void setFilter(String... filter);
}
