/*
 * Scans for wristbands as a stream, stops scanning, and looks one up by MAC address.
 */
package com.syraren.healbesdk.device_api;

import io.reactivex.Observable;

public interface SyrarenScanner {

    String GOBE2_UUID = "1BB21A49-4762-4939-9D50-868DDEC2CB34";
    String GOBE3_UUID = "4C6607E0-2C3D-4FCA-B201-0246773D6E9C";

    Observable<GoBeWristband> scan();

    void stopScan();

    GoBeWristband getGoBe(String mac);
}
