/*
 * Turns BLEDeviceCallback calls into RxJava streams. Each callback logs, prefixed with this
 * instance's hash code, then pushes its arguments into a dedicated subject exposed as an
 * Observable. Connection, disconnection, discovery and descriptor-write statuses go to
 * ReplaySubjects, so late subscribers still receive every past value. Characteristic write, read
 * and change go to PublishSubjects, which only reach subscribers already present. For that reason,
 * subscribe to those three streams before issuing the operation.
 */
package com.syraren.healbesdk.device_api.internal;

import android.annotation.SuppressLint;

import com.syraren.healbesdk.device_api.utils.GoBeResponse;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

import timber.log.Timber;

public class RxBleDeviceCallback implements BLEDeviceCallback {
    /**
     * Replay keeps every status ever sent, with no limit, so a subscriber that arrives after the
     * connect event is not left waiting.
     */
    private final ReplaySubject<Integer> connectedStatusSubject = ReplaySubject.create();
    private final ReplaySubject<Integer> disconnectedStatusSubject = ReplaySubject.create();
    private final ReplaySubject<Integer> serviceDiscoveredStatusSubject = ReplaySubject.create();
    private final ReplaySubject<Pair<UUID, Integer>> descriptorWriteSubject = ReplaySubject.create();
    /**
     * A publish subject drops any value sent while no one is subscribed.
     */
    private final PublishSubject<GoBeResponse> charWriteSubject = PublishSubject.create();
    private final PublishSubject<GoBeResponse> charReadSubject = PublishSubject.create();
    private final PublishSubject<GoBeResponse> charChangeSubject = PublishSubject.create();


    public Observable<Integer> getConnectedStatus() {
        return connectedStatusSubject;
    }
    public Observable<Integer> getDisconnectedStatus() {
        return disconnectedStatusSubject;
    }
    public Observable<Integer> getServiceDiscoveredStatus() {
        return serviceDiscoveredStatusSubject;
    }
    public Observable<Pair<UUID, Integer>> getDescriptorWriteStatus() {
        return descriptorWriteSubject;
    }
    public Observable<GoBeResponse> getCharWriteResponse() {
        return charWriteSubject;
    }
    public Observable<GoBeResponse> getCharReadResponse() {
        return charReadSubject;
    }
    public Observable<GoBeResponse> getCharChangeResponse() {
        return charChangeSubject;
    }


    @Override
    public void onConnected(int status) {
        log("onConnected, status: %d", status);
        connectedStatusSubject.onNext(status);
    }

    @Override
    public void onDisconnected(int status) {
        log("onDisconnected, status: %d", status);
        disconnectedStatusSubject.onNext(status);
    }

    @Override
    public void onServiceDiscovered(int status) {
        log("onServiceDiscovered, status: %d", status);
        serviceDiscoveredStatusSubject.onNext(status);
    }

    @Override
    public void onDescriptorWrite(UUID charUUID, int status) {
        log("onDescriptorWrite, char: %s, status: %d", charUUID, status);
        // The UUID is paired with the status so subscribers can tell which characteristic's
        // descriptor write finished.
        descriptorWriteSubject.onNext(new Pair<>(charUUID, status));
    }

    @Override
    public void onCharacteristicWrite(UUID charUUID, byte[] data, int status) {
        log("onCharacteristicWrite, char: %s, status: %d, data: %s", charUUID, status, Arrays.toString(data));
        charWriteSubject.onNext(new GoBeResponse(charUUID, data, status));
    }

    @Override
    public void onCharacteristicChange(UUID charUUID, byte[] data) {
        log("onCharacteristicChange, char: %s, data: %s", charUUID, Arrays.toString(data));
        // Change events have no status, so the two-argument GoBeResponse constructor is used.
        charChangeSubject.onNext(new GoBeResponse(charUUID, data));
    }

    @Override
    public void onCharacteristicRead(UUID charUUID, byte[] data, int status) {
        log("onCharacteristicRead, char: %s, status: %d, data: %s", charUUID, status, Arrays.toString(data));
        charReadSubject.onNext(new GoBeResponse(charUUID, data, status));
    }

    @SuppressLint({"TimberArgTypes", "BinaryOperationInTimber"})
    private void log(String message, Object... params) {
        // The hash code goes first so that it fills the %d in the prefix. For example, with hash
        // code 42, onConnected(0) logs "42> onConnected, status: 0".
        List<Object> param = new ArrayList<>(Collections.singletonList(hashCode()));
        param.addAll(Arrays.asList(params));
        Timber.d("%d> " + message, param.toArray());
    }
}
