/*
 * A scan failure identified only by a status code; getMessage builds the text from that code each
 * time it is called, instead of storing a message.
 */
package com.syraren.healbesdk.device_api.exceptions;

import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;

public class SyrarenScanException extends RuntimeException {
    private final int status;

    /**
     * No message reaches super, so for any code without a case below, getMessage returns null.
     */
    public SyrarenScanException(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        String message;
        // The cases use the five BLEScannerCallback constants. For example, status 5 gives the
        // enable-Bluetooth text, while status 7 falls to default and yields null.
        switch(status) {
            case BLEScannerCallback.SCAN_FAILED_ALREADY_STARTED:
                message = "Scan is already started by the app";
                break;
            case BLEScannerCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                message = "Fails to start scan as app cannot be registered. Try to restart Bluetooth";
                break;
            case BLEScannerCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                message = "BLE does not supported by this device";
                break;
            case BLEScannerCallback.SCAN_FAILED_INTERNAL_ERROR:
                message = "Fails to start scan due an internal error. Try to restart Bluetooth";
                break;
            case BLEScannerCallback.SCAN_FAILED_BLUETOOTH_DISABLED:
                message = "Fails to start scan due to disabled Bluetooth. Enable Bluetooth";
                break;
            default:
                message = super.getMessage();
                break;
        }
        return message;
    }
}
