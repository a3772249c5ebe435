/*
 * Builds the Android BLE objects and hands each of them the shared AndroidBluetoothManager. It
 * passes itself to the scanner, the device and the scan-callback adapter so those can create
 * further objects through the same factory. Scanning uses LollipopBLEScanner, devices become
 * AndroidBLEDevice, and Android scan and GATT callbacks are wrapped in adapters that forward to
 * the SDK callback interfaces.
 */
package com.syraren.healbesdk.device_api.internal.di;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanCallback;

import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEDeviceCallback;
import com.syraren.healbesdk.device_api.internal.BLEFactory;
import com.syraren.healbesdk.device_api.internal.BLEScanner;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;
import com.syraren.healbesdk.device_api.internal.devices.AndroidBLEDevice;
import com.syraren.healbesdk.device_api.internal.scanners.LollipopBLEScanner;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;
import com.syraren.healbesdk.device_api.internal.utils.BluetoothGattCallbackAdapter;
import com.syraren.healbesdk.device_api.internal.utils.ScanCallbackAdapter;

public class AndroidBLEFactory implements BLEFactory {

    private final AndroidBluetoothManager btManager;

    public AndroidBLEFactory(AndroidBluetoothManager btManager) {
        this.btManager = btManager;
    }

    @Override
    public BLEScanner createScanner() {
        // Returns a new scanner on each call, so scan state is not shared between scanners.
        return new LollipopBLEScanner(btManager, this);
    }

    @Override
    public BLEDevice createBLEDevice(BluetoothDevice device) {
        return new AndroidBLEDevice(device, btManager, this);
    }

    @Override
    public ScanCallback createScanCallbackAdapter(BLEScannerCallback callback) {
        return new ScanCallbackAdapter(callback, this);
    }

    @Override
    public BluetoothGattCallback createGattCallbackAdapter(BLEDeviceCallback callback) {
        // Unlike the scan adapter, the GATT adapter gets only the callback and not the factory.
        return new BluetoothGattCallbackAdapter(callback);
    }
}
