/*
 * Simulates a device whose connect and service discovery answer on new threads after random delays
 * with random status values. Read, write and notify calls all report failure. connect stores the
 * callback that discoverServices later uses, so connect must be called first.
 */
package com.syraren.healbesdk.device_api.mock;

import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEDeviceCallback;

import java.util.UUID;

import timber.log.Timber;

/**
 * Mock BLEDevice implementation.
 * At the moment just very simple connect sequence of actions
 * will be provided.
 * Can be used for testing only.
 */
@SuppressWarnings("ALL")
public class MockBLEDevice implements BLEDevice {
    private String name;
    /**
     * Set only by connect; discoverServices relies on it being non-null.
     */
    private BLEDeviceCallback callback;

    public MockBLEDevice() {
    }

    public MockBLEDevice(String name) {
        this.name = name;
    }

    @Override
    public void disconnect() {

    }

    @Override
    public boolean writeCharacteristicNoResponse(UUID charUUID, byte[] data) {
        return false;
    }

    @Override
    public boolean writeCharacteristic(UUID charUUID, byte[] data) {
        return false;
    }

    @Override
    public boolean readCharacteristic(UUID charUUID) {
        return false;
    }

    @Override
    public boolean setCharacteristicNotifiable(UUID charUUID) {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean addService(UUID serviceUUID, UUID[] charUUIDs) {
        // Accepts any service and characteristic UUIDs without storing them.
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        // No address is simulated, so callers always get null.
        return null;
    }

    @Override
    public void connect(boolean autoReconnect, final BLEDeviceCallback callback) {
        this.callback = callback;
        new Thread(() -> {
            try {
                // The delay is between 0 and just under 1000 milliseconds; an interrupt is logged
                // and the callback still fires.
                Thread.sleep((long) (Math.random() * 1000));
            } catch (InterruptedException e) {
                Timber.e(e);
            }
            // Reports status 1 about 70% of the time and 0 otherwise.
            callback.onConnected(Math.random() > 0.3 ? 1 : 0);
        }).start();
    }

    @Override
    public boolean discoverServices() {
        // About 30% of calls fail right away with no callback; the rest return true and report
        // later on a new thread.
        if (Math.random() <= 0.3) return false;
        new Thread(() -> {
            try {
                Thread.sleep((long) (Math.random() * 1000));
            } catch (InterruptedException e) {
                Timber.e(e);
            }
            callback.onServiceDiscovered(Math.random() > 0.3 ? 1 : 0);
        }).start();
        return true;
    }
}
