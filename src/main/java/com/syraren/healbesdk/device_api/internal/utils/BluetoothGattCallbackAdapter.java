/*
 * Forwards Android GATT callbacks to a BLEDeviceCallback, turning them into characteristic UUIDs,
 * byte arrays and status codes. Characteristic values are copied before they are forwarded, so the
 * receiver gets its own array instead of the characteristic object's buffer. The target callback
 * can be swapped with setCallback, and each event goes to whichever callback is set when it
 * arrives. Descriptor reads are received but not forwarded.
 */
package com.syraren.healbesdk.device_api.internal.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.syraren.healbesdk.device_api.internal.BLEDeviceCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class BluetoothGattCallbackAdapter extends BluetoothGattCallback {

    /**
     * Not final so that setCallback can redirect later events to a new receiver without
     * registering a new GATT callback.
     */
    private BLEDeviceCallback callback;

    public BluetoothGattCallbackAdapter(BLEDeviceCallback callback) {
        this.callback = callback;
    }

    public void setCallback(BLEDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Only the connected and disconnected states are forwarded, each with the raw GATT status;
        // connecting and disconnecting transitions are dropped.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            callback.onConnected(status);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            callback.onDisconnected(status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        callback.onServiceDiscovered(status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A null characteristic value is passed on as null rather than as an empty array.
        byte[] newData = null;
        if (characteristic.getValue() != null) {
            // The copy keeps later updates to the same characteristic object from changing data
            // already handed to the callback.
            newData = new byte[characteristic.getValue().length];
            System.arraycopy(characteristic.getValue(), 0, newData, 0, characteristic.getValue().length);
        }
        callback.onCharacteristicRead(characteristic.getUuid(), newData, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] newData = null;
        if (characteristic.getValue() != null) {
            newData = new byte[characteristic.getValue().length];
            System.arraycopy(characteristic.getValue(), 0, newData, 0, characteristic.getValue().length);
        }
        callback.onCharacteristicWrite(characteristic.getUuid(), newData, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] newData = null;
        if (characteristic.getValue() != null) {
            newData = new byte[characteristic.getValue().length];
            System.arraycopy(characteristic.getValue(), 0, newData, 0, characteristic.getValue().length);
        }
        callback.onCharacteristicChange(characteristic.getUuid(), newData);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Reports the UUID of the descriptor's owning characteristic, so a descriptor write such
        // as enabling notifications is matched to that characteristic.
        callback.onDescriptorWrite(descriptor.getCharacteristic().getUuid(), status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @SuppressLint("BinaryOperationInTimber")
    private void log(String message, Object... args) {
        // The instance hash code becomes the first format argument, filling the leading "%s>" so
        // lines from different adapters can be told apart.
        final List<Object> list = new ArrayList<>(Collections.singletonList(hashCode()));
        list.addAll(Arrays.asList(args));
        Timber.tag("GattCallbackAdapter").d("%s> " + message, list.toArray());
    }
}
