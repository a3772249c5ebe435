/*
 * Wristband with a fixed identity: the name, MAC and isGoBe3 flag given at construction are
 * returned unchanged. Connection, configuration, notification and observe methods return null, and
 * every characteristic read or write returns false. setBLESubject discards its argument, so no
 * BLEState is ever emitted.
 */
package com.syraren.healbesdk.device_api.mock;

import com.syraren.healbesdk.device_api.BLEState;
import com.syraren.healbesdk.device_api.internal.ConnectionState;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.UUID;

public class MockGoBeWristband implements GoBeWristband {

    /**
     * Package-private and final, so other classes in this package can read them but nothing can
     * change them after construction.
     */
    final String name;
    final String mac;
    final boolean isGoBe3;

    public MockGoBeWristband(String name, String mac, boolean isGoBe3) {
        this.name = name;
        this.mac = mac;
        this.isGoBe3 = isGoBe3;
    }

    @Override
    public Observable<GoBeWristband> connect() {
        return null;
    }

    @Override
    public Completable configureServices() {
        return null;
    }

    @Override
    public boolean charRead(UUID charUUID) {
        return false;
    }

    @Override
    public boolean charWrite(UUID charUUID, byte[] data) {
        return false;
    }

    @Override
    public boolean charWriteNoResponse(UUID charUUID, byte[] data) {
        return false;
    }

    /**
     * The subject is not kept, so callers observing it receive nothing from this mock.
     */
    @Override
    public void setBLESubject(BehaviorSubject<BLEState> subject) {

    }

    @Override
    public Observable<ConnectionState> observeStates() {
        return null;
    }

    @Override
    public Completable setNotification(UUID charUUID) {
        return null;
    }

    @Override
    public Observable<byte[]> observeCharacteristicChange(UUID charUUID) {
        return null;
    }

    @Override
    public Observable<byte[]> observeCharacteristicWrite(UUID charUUID) {
        return null;
    }

    @Override
    public Observable<byte[]> observeCharacteristicRead(UUID charUUID) {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public boolean isGoBe3() {
        return isGoBe3;
    }
}
