/*
 * Wraps the system Bluetooth service to reach the adapter, look up remote devices by MAC address,
 * get the LE scanner and open GATT connections. Each call fetches the service and adapter again
 * from the context, so nothing is cached between calls. The transport chosen at construction
 * decides which connectGatt overload connectTo uses.
 */
package com.syraren.healbesdk.device_api.internal.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class AndroidBluetoothManager {

    private final Context context;
    /**
     * A negative value means no transport is passed to connectGatt; the single-argument
     * constructor sets -1 for this reason.
     */
    private final int transport;

    @SuppressWarnings("unused")
    public AndroidBluetoothManager(Context context) {
        this.context = context;
        this.transport = -1;
    }

    public AndroidBluetoothManager(@NonNull Context context, int transport) {
        this.context = context;
        this.transport = transport;
    }

    @Nullable
    private BluetoothManager getManager() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    @Nullable
    private BluetoothAdapter getAdapter() {
        return getManager().getAdapter();
    }

    @SuppressWarnings("unused")
    public boolean isBluetoothEnabled() {
        return getAdapter() != null && getAdapter().isEnabled();
    }

    @Nullable
    public BluetoothDevice getDevice(@NonNull String mac) {
        if (getAdapter() == null) return null;
        // The address is upper-cased with a fixed locale because getRemoteDevice rejects addresses
        // with lowercase hex letters as invalid.
        return getAdapter().getRemoteDevice(mac.toUpperCase(Locale.US));
    }

    @SuppressLint("NewApi")
    @Nullable
    public BluetoothLeScanner getScanner() {
        // Returns null when the device has no Bluetooth adapter; otherwise gives whatever scanner
        // the adapter reports.
        return getAdapter() == null ? null : getAdapter().getBluetoothLeScanner();
    }

    public BluetoothGatt connectTo(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback callback) {
        // The overload that takes a transport exists only from API 23; on older systems, or when
        // transport is negative, the three-argument overload is used and the system picks the
        // transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && transport >= 0) {
            return device.connectGatt(context, autoConnect, callback, transport);
        } else {
            return device.connectGatt(context, autoConnect, callback);
        }
    }
}
