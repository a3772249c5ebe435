/*
 * Creates scanners and device wrappers, plus adapters that convert this package's callback
 * interfaces into Android's BluetoothGattCallback and ScanCallback types.
 */
package com.syraren.healbesdk.device_api.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanCallback;

public interface BLEFactory {

    BLEScanner createScanner();

    BLEDevice createBLEDevice(BluetoothDevice device);

    BluetoothGattCallback createGattCallbackAdapter(BLEDeviceCallback callback);

    ScanCallback createScanCallbackAdapter(BLEScannerCallback callback);
}
