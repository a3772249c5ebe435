/*
 * Turns BLE device callbacks into RxJava streams: each callback method pushes its arguments into a
 * subject, which callers read through the matching getter. Connection, disconnection, service
 * discovery and descriptor write statuses go to replay subjects and are also logged.
 * Characteristic write, read and change events, wrapped as GoBeResponse, go to publish subjects.
 * No subject is ever completed.
 */
package com.syraren.healbesdk.device_api;

import com.syraren.healbesdk.device_api.internal.BLEDeviceCallback;
import com.syraren.healbesdk.device_api.utils.GoBeResponse;
import com.syraren.healbesdk.utils.groups.Pair;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class RxBleDeviceCallback implements BLEDeviceCallback {

    /**
     * Replay subjects keep every status they have received, so a subscriber that arrives after
     * connecting still sees the whole history, including statuses from earlier attempts on this
     * instance.
     */
    private final ReplaySubject<Integer> connectedStatusSubject = ReplaySubject.create();
    private final ReplaySubject<Integer> disconnectedStatusSubject = ReplaySubject.create();
    private final ReplaySubject<Integer> serviceDiscoveredStatusSubject = ReplaySubject.create();

    private final ReplaySubject<Pair<UUID, Integer>> descriptorWriteSubject = ReplaySubject.create();

    /**
     * Publish subjects deliver only events emitted after subscription, so a caller must subscribe
     * before issuing the read or write it waits on.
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
	public void onDescriptorWrite(UUID char_uuid, int status) {
		log("onDescriptorWrite, char: %s, status: %d", char_uuid, status);
		descriptorWriteSubject.onNext(new Pair<>(char_uuid, status));
	}

	@Override
	public void onCharacteristicWrite(UUID characteristicUUID, byte[] data, int status) {
		charWriteSubject.onNext(new GoBeResponse(characteristicUUID, data, status));
	}

	@Override
	public void onCharacteristicChange(UUID characteristicUUID, byte[] data) {
		// Change notifications carry no status, so the two-argument GoBeResponse constructor is
		// used.
		charChangeSubject.onNext(new GoBeResponse(characteristicUUID, data));
	}

	@Override
	public void onCharacteristicRead(UUID characteristicUUID, byte[] data, int status) {
		charReadSubject.onNext(new GoBeResponse(characteristicUUID, data, status));
	}

	/**
	 * Prepends the instance hash code as the first format argument. A call with hash 1234 and
	 * status 0 logs "1234> onConnected, status: 0", which tells several callback instances apart.
	 */
	private void log(String m, Object... args) {
		List<Object> objects = new ArrayList<>(Collections.singletonList(hashCode()));
		objects.addAll(Arrays.asList(args));
		Timber.d("%d> " + m, objects.toArray());
	}
}
