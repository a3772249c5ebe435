/*
 * Runs Android BLE scanning in low-latency mode with a null filter list, wrapping the SDK callback
 * in an adapter from the factory. startScan stores the adapter and the platform scanner, and
 * stopScan reuses both, so a stop affects only the latest start. When Bluetooth is off or no
 * scanner is available, failure is reported through the callback instead of scanning.
 */
package com.syraren.healbesdk.device_api.internal.scanners;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;

import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEFactory;
import com.syraren.healbesdk.device_api.internal.BLEScanner;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;

import timber.log.Timber;

public class LollipopBLEScanner implements BLEScanner {

    private final AndroidBluetoothManager manager;
    private final BLEFactory factory;

    private BluetoothLeScanner scanner;
    /**
     * Replaced on each startScan; Android stops a scan only when given the same callback instance
     * that started it.
     */
    private ScanCallback leScanCallback;

    public LollipopBLEScanner(AndroidBluetoothManager manager, BLEFactory factory) {
        this.manager = manager;
        this.factory = factory;
    }

    @Override
    public void startScan(BLEScannerCallback callback) {
        log("start scan");
        leScanCallback = factory.createScanCallbackAdapter(callback);
        // Short-circuits, so the scanner field is refreshed only while Bluetooth is enabled.
        if (manager.isBluetoothEnabled() && (scanner = manager.getScanner()) != null) {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(null, settings, leScanCallback);
        } else {
            // Reported synchronously from inside startScan.
            callback.onScanFailed(5);
        }
    }

    @Override
    public void stopScan() {
        log("stop scan");
        // Skips stopping when no scanner was ever obtained or Bluetooth is now off.
        if (scanner != null && manager.isBluetoothEnabled())
            scanner.stopScan(leScanCallback);
    }

    @Override
    public void setFilter(String... uuid) {

    }

    @Override
    public BLEDevice getDevice(String mac) {
        // Creates a new device wrapper on every call, even for the same MAC.
        return factory.createBLEDevice(manager.getDevice(mac));
    }

    private void log(String format, Object... arg) {
        Timber.d(format, arg);
    }
}
