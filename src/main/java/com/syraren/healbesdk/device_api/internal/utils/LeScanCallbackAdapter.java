/*
 * Adapts Android LE scan results to BLEScannerCallback: each scan record is parsed for service
 * UUIDs and checked against an optional filter. Each device address is reported at most once for
 * the life of the adapter, with a flag telling whether the matching UUID was the fixed update-mode
 * one.
 */
package com.syraren.healbesdk.device_api.internal.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syraren.healbesdk.device_api.internal.BLEFactory;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {

    private final BLEScannerCallback callback;
    private final BLEFactory factory;
    /**
     * Keyed by address and never cleared, so a new adapter is needed to report the same device
     * again.
     */
    private final Map<String, BluetoothDevice> deviceMap = new HashMap<>();
    private List<UUID> uuidFilter;


    public LeScanCallbackAdapter(BLEScannerCallback callback, BLEFactory factory) {
        this.callback = callback;
        this.factory = factory;
    }

    public void setUuidFilter(String []uuidFilter) {
        // Replaces any earlier filter; each string must be in UUID form, or UUID.fromString throws
        // IllegalArgumentException.
        this.uuidFilter = new ArrayList<>();
        for (String uuid_temp : uuidFilter) {
            this.uuidFilter.add(UUID.fromString(uuid_temp));
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // An empty filter accepts every device with isUpdateMode false. Otherwise entries are
        // tried in list order and the first one found in the record sets the flag, so a record
        // with both the update UUID and an earlier-listed UUID is reported as not in update mode.
        if (!uuidFilter.isEmpty()) {
            for (UUID uuid : uuidFilter) {
                if (UUIDUtils.extractUUIDs(scanRecord).contains(uuid)) {
                    // equalsIgnoreCase is needed because UUID.toString gives lower-case hex.
                    boolean isUpdateMode = uuid.toString().equalsIgnoreCase("4C6607E0-2C3D-4FCA-B201-0246773D6E9C");
                    onDeviceFound(device, isUpdateMode);
                    return;
                }
            }
        } else {
            onDeviceFound(device, false);
        }
    }

    private void onDeviceFound(BluetoothDevice device, boolean isUpdateMode){
        // Only the first sighting of an address is reported; later advertisements from it are
        // dropped, even ones with a different isUpdateMode.
        if (!deviceMap.containsKey(device.getAddress())) {
            deviceMap.put(device.getAddress(), device);
            callback.onDeviceFound(factory.createBLEDevice(device), isUpdateMode);
        }
    }
}
