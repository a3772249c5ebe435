/*
 * Receives scan outcomes: each device found, with a connectable flag, or a failure code such as
 * the five constants below.
 */
package com.syraren.healbesdk.device_api.internal;

public interface BLEScannerCallback {
    /**
     * SyrarenScanException turns exactly these five codes into readable messages.
     */
    int SCAN_FAILED_ALREADY_STARTED = 1;
    int SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 2;
    int SCAN_FAILED_FEATURE_UNSUPPORTED = 3;
    int SCAN_FAILED_INTERNAL_ERROR = 4;
    int SCAN_FAILED_BLUETOOTH_DISABLED = 5;

    void onDeviceFound(BLEDevice device, boolean isConnectable);
    void onScanFailed(int errorCode);
}
