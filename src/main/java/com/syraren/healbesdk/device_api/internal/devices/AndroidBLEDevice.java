/*
 * Wraps one Android BluetoothDevice behind the BLEDevice interface, keeping the BluetoothGatt
 * handle returned by connect and caching the services and characteristics looked up by UUID.
 * Callers need to connect, discover services, then register what they use with addService before
 * any notify, read or write call, because those calls find characteristics only in the local cache
 * and throw for unregistered UUIDs. GATT events reach the BLEDeviceCallback through the adapter
 * the factory builds in connect. After close the handle is null, and the calls that need it return
 * false.
 */
package com.syraren.healbesdk.device_api.internal.devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEDeviceCallback;
import com.syraren.healbesdk.device_api.internal.di.AndroidBLEFactory;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class AndroidBLEDevice implements BLEDevice {

    /**
     * Descriptor on a characteristic that setCharacteristicNotifiable writes
     * ENABLE_NOTIFICATION_VALUE to.
     */
    private static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final BluetoothDevice device;
    private final AndroidBluetoothManager btManager;
    private final AndroidBLEFactory bleFactory;
    /**
     * Null until connect and again after close, so each method that uses it checks for null first.
     */
    private BluetoothGatt gatt;

    /**
     * Filled only by addService and never cleared, so entries outlive close.
     */
    private final Map<UUID, BluetoothGattService> services = new HashMap<>();
    /**
     * Flat across services, so a characteristic UUID that appears in two registered services keeps
     * only the last one put.
     */
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    public AndroidBLEDevice(BluetoothDevice device, AndroidBluetoothManager btManager, AndroidBLEFactory bleFactory) {
        log("create device");
        this.device = device;
        this.btManager = btManager;
        this.bleFactory = bleFactory;
    }

    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public void connect(boolean autoConnect, BLEDeviceCallback callback) {
        // A new callback adapter is built for each connection, and the returned handle serves
        // every later GATT call.
        gatt = btManager.connectTo(device, autoConnect, bleFactory.createGattCallbackAdapter(callback));
    }

    @Override
    public boolean discoverServices() {
        // Only starts discovery; true means the request was accepted, and the discovered services
        // arrive later through the GATT callback.
        return gatt != null && gatt.discoverServices();
    }

    @Override
    public boolean addService(UUID serviceUUID, UUID[] charUUIDs) {
        if (gatt == null) {
            log("gatt is null");
            return false;
        }
        // Null when the connected device does not offer this service, so addService is only useful
        // after discovery has finished.
        BluetoothGattService gattService = gatt.getService(serviceUUID);
        if (gattService == null) {
            log("service %s is null", serviceUUID);
            return false;
        }
        services.put(serviceUUID, gattService);

        // A missing characteristic stops the loop and returns false, but the service and any
        // characteristics found before it stay cached. An empty array registers just the service
        // and returns true.
        for (UUID c : charUUIDs) {
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(c);
            if (characteristic == null) {
                log("gattCharacteristic %s is null", c);
                return false;
            }
            characteristics.put(c, characteristic);
        }

        log("services: %s, chars: %s", services, characteristics);
        return true;
    }

    @Override
    public void disconnect() {
        log("disconnect");
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public void close() {
        log("close");
        try {
            if (gatt != null) {
                gatt.close();
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs even when close throws, so later calls always see no connection.
            gatt = null;
        }
    }

    @Override
    public boolean setCharacteristicNotifiable(UUID charUUID) {
        // Throws IllegalArgumentException for an unregistered UUID before the gatt null check is
        // reached.
        BluetoothGattCharacteristic characteristic = getCharacteristic(charUUID);
        boolean isSet = false;
        // Two steps: enable notifications locally, then write the descriptor to the device. True
        // means only that the descriptor write was queued; its result comes through the callback.
        if (gatt != null && gatt.setCharacteristicNotification(characteristic, true)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
            if (descriptor != null && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    && gatt != null && gatt.writeDescriptor(descriptor)) {
                isSet = true;
            }
        }
        return isSet;
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID charUUID) {
        BluetoothGattCharacteristic characteristic = characteristics.get(charUUID);
        if (characteristic == null) {
            throw new IllegalArgumentException("Characteristic was not set");
        }
        return characteristic;
    }

    @Override
    public boolean writeCharacteristic(UUID charUUID, byte[] data) {
        log("write to char: %s data: %s", charUUID, new String(data));
        BluetoothGattCharacteristic characteristic = getCharacteristic(charUUID);
        // Default write type asks the device to acknowledge, unlike the no-response write below.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        boolean setResult = characteristic.setValue(data);
        // Short-circuits, so no write is attempted when setValue fails or there is no connection.
        boolean writeResult = setResult && gatt != null && gatt.writeCharacteristic(characteristic);
        log("setReulst: %b, writeResult: %b", setResult, writeResult);
        return setResult && writeResult;
    }

    @Override
    public boolean writeCharacteristicNoResponse(UUID charUUID, byte[] data) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(charUUID);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return characteristic.setValue(data)
                && gatt != null && gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean readCharacteristic(UUID charUUID) {
        // True only means the read started; the value arrives through the GATT callback.
        return gatt != null && gatt.readCharacteristic(getCharacteristic(charUUID));
    }

    private void log(String format, Object... args) {
        Timber.d(format, args);
    }
}
