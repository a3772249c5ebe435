/*
 * Filters BLE scan results by their advertised service UUIDs and reports each matching device once
 * to a BLEScannerCallback, wrapped through the BLEFactory. UUIDs are taken from both the service
 * UUID list and the service-data keys, upper-cased and merged into one set. A result matches if it
 * carries a UUID from SyrarenScanner.GOBE3_UUIDS_SET or one fixed extra UUID, and the flag passed
 * on tells which case applied. Scan failure codes are mapped to the values 1 to 4.
 */
package com.syraren.healbesdk.device_api.internal.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.syraren.healbesdk.device_api.internal.BLEFactory;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;
import com.syraren.healbesdk.device_api.internal.scanners.SyrarenScanner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ScanCallbackAdapter extends ScanCallback {

    /**
     * Keyed by device address and never cleared, so a device seen once is not reported again by
     * this adapter.
     */
    private final Map<String, BluetoothDevice> deviceMap = new HashMap<>();
    private final BLEScannerCallback callback;
    private final BLEFactory factory;

    public ScanCallbackAdapter(BLEScannerCallback callback, BLEFactory factory) {
        this.callback = callback;
        this.factory = factory;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results with no scan record carry no UUIDs to filter on and are dropped.
        if (result.getScanRecord() == null) {
            log("onScanResult. skip result due to empty scan record");
            return;
        }
        final List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
        final Set<ParcelUuid> dataUuids = result.getScanRecord().getServiceData() == null ? null
                : result.getScanRecord().getServiceData().keySet();

        // Dropped only when neither the service UUID list nor the service-data keys contain
        // anything.
        if ((uuids == null || uuids.isEmpty()) && (dataUuids == null || dataUuids.isEmpty())) {
            log("onScanResult. skip result due to empty uuids");
            return;
        }

        // now we can filter by UUIDs this way
        try {
            Set<String> uuidsSet = new HashSet<>();

            if (uuids != null && !uuids.isEmpty()) {
                for (int i = 0; i < uuids.size(); i++) {
                    // Upper-casing makes the strings match the uppercase constants compared below.
                    uuidsSet.add(uuids.get(i).getUuid().toString().toUpperCase());
                }
            }
            if (dataUuids != null && !dataUuids.isEmpty()) {
                for (ParcelUuid puuid : dataUuids) {
                    uuidsSet.add(puuid.getUuid().toString().toUpperCase());
                }
            }
            // This check must run before retainAll, because retainAll removes this UUID unless the
            // GOBE3 set contains it.
            boolean hasUdp = uuidsSet.contains("1BB21A49-4762-4939-9D50-868DDEC2CB34");
            uuidsSet.retainAll(SyrarenScanner.GOBE3_UUIDS_SET);

            // For example, a result advertising only the fixed UUID leaves uuidsSet empty with
            // hasUdp true, so the device is reported with the flag false.
            if (!uuidsSet.isEmpty() || hasUdp) {
                log("found: %s", result);
                onDeviceFound(result.getDevice(), !uuidsSet.isEmpty());
            }
        } catch (Exception e) {
            // Any exception while reading UUIDs is logged and the result is skipped, so the scan
            // keeps going.
            Timber.wtf("scan record is empty");
        }
    }

    private void onDeviceFound(BluetoothDevice device, boolean isSlp) {
        // Only the first result for an address creates a device; later results for the same
        // address are ignored.
        if (!deviceMap.containsKey(device.getAddress())) {
            deviceMap.put(device.getAddress(), device);
            callback.onDeviceFound(factory.createBLEDevice(device), isSlp);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        callback.onScanFailed(convertScanError(errorCode));
    }

    private void log(String message, Object... args) {
        Timber.d(message, args);
    }

    /**
     * The internal-error code and any unknown code both map to 4.
     */
    private int convertScanError(int error) {
        switch (error) {
            case SCAN_FAILED_ALREADY_STARTED:
                return 1;
            case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                return 2;
            case SCAN_FAILED_FEATURE_UNSUPPORTED:
                return 3;
            case SCAN_FAILED_INTERNAL_ERROR:
            default:
                return 4;
        }
    }
}
