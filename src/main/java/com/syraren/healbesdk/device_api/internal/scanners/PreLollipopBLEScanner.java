/*
 * BLEScanner built on the older LeScanCallback path of AndroidBluetoothManager. setFilter stores
 * UUID strings that the next startScan passes to the factory with the caller's callback, and
 * stopScan stops whichever adapter the last startScan created. Single and connected device lookups
 * wrap native devices through the factory.
 */
package com.syraren.healbesdk.device_api.internal.scanners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEFactory;
import com.syraren.healbesdk.device_api.internal.BLEScanner;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class PreLollipopBLEScanner implements BLEScanner {
    
    private final AndroidBluetoothManager manager;
    private final BLEFactory factory;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Read only in startScan, so a filter set while a scan runs takes effect on the next scan.
     */
    private String[] filter;
    
    public PreLollipopBLEScanner(AndroidBluetoothManager manager, BLEFactory factory) {
        this.manager = manager;
        this.factory = factory;
    }
    
    @Override
    public void startScan(BLEScannerCallback callback) {
        // The adapter is created and stored even when Bluetooth is off, replacing any earlier one,
        // so a second startScan without stopScan leaves stopScan holding only the newest adapter.
        leScanCallback = factory.createLeScanCallbackAdapter(callback, filter);
        if (manager.isEnabled()) {
            manager.startLeScan(leScanCallback);
        } else {
            // bluetooth is disabled
            callback.onScanFailed(5);
        }
    }
    
    @Override
    public void stopScan() {
        manager.stopLeScan(leScanCallback);
    }

    @Override
    public void setFilter(String... uuid) {
        filter = uuid;
    }

    @Override
    public BLEDevice getDevice(String mac) {
        // Lookup is by the MAC address string, and the factory does the wrapping.
        return factory.createBLEDevice(manager.getDevice(mac));
    }

    @Override
    public List<BLEDevice> getConnected() {
        // Builds a fresh list with one wrapped device per native device, in the manager's order;
        // it is empty if nothing is connected.
        List<BLEDevice> connectedDevices = new ArrayList<>();
        List<BluetoothDevice> nativeDevices = manager.getConnected();
        for (BluetoothDevice nativeDevice : nativeDevices) {
            connectedDevices.add(factory.createBLEDevice(nativeDevice));
        }
        return connectedDevices;
    }

}
