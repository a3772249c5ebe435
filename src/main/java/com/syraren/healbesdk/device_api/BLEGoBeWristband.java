/*
 * Wraps a BLEDevice as a GoBeWristband and turns the events of an RxBleDeviceCallback into Rx
 * streams. connect() is guarded by isConnected. It starts the link, waits for a zero connected
 * status, discovers services, registers five services and enables notifications on three auth
 * characteristics, then emits itself and marks CONNECTED; when that stream ends, doFinally runs
 * bleDisconnect. Progress is published on two subjects: coarse ConnectionState on stateSubject,
 * and BLEState with status codes on stateBleSubject. All stream work is observed on one
 * single-thread scheduler shared by every instance. The callback is created during connect, and
 * setNotification and the observe methods read it when called, so they need a connect attempt to
 * have started first.
 */
package com.syraren.healbesdk.device_api;

import com.syraren.healbesdk.device_api.exceptions.AlreadyConnectedException;
import com.syraren.healbesdk.device_api.exceptions.CharacteristicReadFailException;
import com.syraren.healbesdk.device_api.exceptions.CharacteristicWriteFailException;
import com.syraren.healbesdk.device_api.exceptions.ConnectedFailException;
import com.syraren.healbesdk.device_api.exceptions.DisconnectedFailException;
import com.syraren.healbesdk.device_api.exceptions.ServiceDiscoverFailException;
import com.syraren.healbesdk.device_api.exceptions.SetNotificationFailException;
import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

import static com.syraren.healbesdk.device_api.ConnectionState.CONNECTED;
import static com.syraren.healbesdk.device_api.ConnectionState.CONNECTING;
import static com.syraren.healbesdk.device_api.ConnectionState.DISCONNECTED;
import static com.syraren.healbesdk.device_api.ConnectionState.DISCONNECTING;

public class BLEGoBeWristband implements GoBeWristband {
    /**
     * BehaviorSubject replays the latest value, so each observeStates subscriber gets the current
     * state at once, DISCONNECTED before any connect.
     */
    private final BehaviorSubject<ConnectionState> stateSubject
            = BehaviorSubject.createDefault(DISCONNECTED);

    /**
     * Becomes true when a connect attempt starts, not when the link is up, and is reset by
     * bleDisconnect. compareAndSet makes a second connect() during an attempt fail with
     * AlreadyConnectedException.
     */
    private final AtomicBoolean isConnected = new AtomicBoolean(false);

    /**
     * Not final because setBLESubject can swap it; events emitted before a swap stay on the old
     * subject.
     */
    private BehaviorSubject<BLEState> stateBleSubject = BehaviorSubject.createDefault(BLEState.EMPTY);

    private final BLEDevice device;

    /**
     * SHARED_SCHEDULER is static, so it is set at class load, before any instance field reads it.
     */
    private Scheduler scheduler = SHARED_SCHEDULER;

    /**
     * A single executor thread for the whole class, so work from all instances is serialized one
     * task at a time.
     */
    private static final Scheduler SHARED_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Replaced by every prepareConnection run; bleDisconnect compares identities against it to
     * tell whether a newer attempt has begun.
     */
    private RxBleDeviceCallback callback;

    public BLEGoBeWristband(BLEDevice device) {
        log("create GoBe");
        this.device = device;
    }

    @Override
    public Observable<ConnectionState> observeStates() {
        return stateSubject;
    }

    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public String getMac() {
        return device.getAddress();
    }

    @Override
    public Observable<GoBeWristband> connect() {
        // The flag flips when connect() is called, not on subscribe. The returned Observable must
        // therefore be subscribed, so that its doFinally eventually resets the flag through
        // bleDisconnect.
        if (isConnected.compareAndSet(false, true)) {
            return establishConnect();
        } else {
            return Observable.error(new AlreadyConnectedException());
        }
    }

    private ObservableSource<Integer> observeConnectionStateChange() {
        // defer is needed because establishConnect calls this method while assembling the chain,
        // before prepareConnection has created the new callback. Deferring makes the streams read
        // this.callback only on subscription, after it is set.
        return Observable.defer(() -> Observable.merge(getConnectedEvents(), getDisconnectedErrors()));
    }

    private Completable prepareConnection() {
        return Completable.fromAction(() -> {
            log("prepare connection");
            // With the adapter off, both subjects report DISCONNECTED and the Completable errors
            // with status 0, which ends the connect stream and triggers bleDisconnect through
            // doFinally.
            if (AndroidBluetoothManager.isOn()) {
                stateSubject.onNext(CONNECTING);
                stateBleSubject.onNext(new BLEState(BLEState.State.CONNECTING, 0));
                callback = new RxBleDeviceCallback();
                // callback is assigned before connecting, so the streams subscribed next read this
                // attempt's callback.
                device.connect(false, callback);
            } else {
                log("bluetooth not available");
                stateBleSubject.onNext(new BLEState(BLEState.State.DISCONNECTED, 0));
                stateSubject.onNext(DISCONNECTED);
                throw new DisconnectedFailException(0);
            }
        });
    }

    private Observable<GoBeWristband> establishConnect() {
        log("establish connect");
        // flatMap runs discovery and registration for each zero connected status. Any non-zero
        // connected status, or a disconnect with non-zero status or the adapter off, errors the
        // stream. A disconnect with status 0 while Bluetooth is on only updates the subjects and
        // leaves the stream open. doFinally runs on completion, error or disposal alike.
        return prepareConnection()
                .observeOn(scheduler)
                .andThen(observeConnectionStateChange())
                .flatMap(x -> bleServiceDiscover())
                .flatMapSingle(x -> initServices())
                .map(x -> (GoBeWristband) this)
                .doOnNext(goBe -> log("gobe: %s", goBe))
                .doOnNext(goBe -> stateSubject.onNext(CONNECTED))
                .doFinally(() -> {
                    log("establishConnect(): start disconnect");
                    bleDisconnect();
                });
    }

    private Single<Integer> initServices() {
        log("init services");
        // Adds the five services with their characteristics, then enables notifications on the
        // three auth characteristics one after another. Each waits up to 3 s, so a full success
        // takes under about 9 s. Any timeout or non-zero status stops the chain, publishes
        // REGISTER_SERVICES_FAIL with -102 and fails establishConnect. On success
        // toSingleDefault(0) yields 0, which is published with SERVICES_REGISTERED.
        return Completable.fromAction(() -> {
            stateBleSubject.onNext(new BLEState(BLEState.State.REGISTER_SERVICES, 0));
            device.addService(
                    AUTH_SERVICE,
                    new UUID[] {
                            AUTH_CHAR,
                            CHANGE_PIN_CODE_CHAR,
                            RESET_PIN_CODE_CHAR
                    }
            );

            device.addService(
                    API_SERVICE,
                    new UUID[] {API_CHAR}
            );

            device.addService(
                    FW_SERVICE,
                    new UUID[] {
                            RENAME_CHAR_UUID,
                            VERSION_CHAR_UUID,
                            UPLOAD_FW_CHAR_UUID,
                            RESET_FW_CHAR_UUID
                    }
            );

            device.addService(
                    INFO_SERVICE_UUID,
                    new UUID[] {DEVICE_SN_CHAR_UUID}
            );

            device.addService(
                    GENERIC_ACCESS_SERVICE_UUID,
                    new UUID[] {DEVICE_NAME_CHAR_UUID}
            );
        }).andThen(setNotification(AUTH_CHAR))
                .andThen(setNotification(CHANGE_PIN_CODE_CHAR))
                .andThen(setNotification(RESET_PIN_CODE_CHAR))
                .toSingleDefault(0)
                .doOnError(e -> stateBleSubject.onNext(new BLEState(BLEState.State.REGISTER_SERVICES_FAIL, -102)))
                .doOnSuccess(x -> stateBleSubject.onNext(new BLEState(BLEState.State.SERVICES_REGISTERED, x)));
    }

    @Override
    public Completable setNotification(UUID characteristic) {
        // callback is read at call time, so it must already exist. Only status pairs for this
        // characteristic count, and only the first one. Status 0 completes; for example
        // (AUTH_CHAR, 5) errors with SetNotificationFailException carrying 5. No matching reply
        // within 3 s gives a TimeoutException. doOnSubscribe is last so the notification request
        // goes out only after the filter, take and timeout chain is already listening, and a fast
        // reply is not missed.
        return callback.getDescriptorWriteStatus()
                .observeOn(scheduler)
                .filter(uuidIntegerPair -> uuidIntegerPair.getFirst().equals(characteristic))
                .take(1)
                .timeout(3L, TimeUnit.SECONDS)
                .flatMapCompletable(s -> s.getSecond() == 0 ? Completable.complete() :
                        Completable.error(new SetNotificationFailException(s.getFirst(), s.getSecond())))
                .doOnComplete(() -> log("setNotification completed"))
                .doOnError(Timber::e)
                .doOnSubscribe(s -> device.setCharacteristicNotifiable(characteristic));
    }

    @Override
    public Completable configureServices() {
        // Enables notifications only for API_CHAR, which initServices leaves out, so callers
        // invoke this separately after connecting.
        return setNotification(API_CHAR);
    }

    @Override
    public void setBLESubject(BehaviorSubject<BLEState> subject) {
        // Later emissions go to the new subject; subscribers of the previous one receive nothing
        // further.
        this.stateBleSubject = subject;
    }

    private void bleDisconnect() {
        // Captured before the reset, so the branch below reflects whether an attempt was in
        // progress. The flag is cleared right away, so connect() may succeed again while the
        // disconnect wait is still running.
        boolean wasConnected = isConnected.get();
        log("ble disconnect, isConnected: %s, is callback initialized: %b", isConnected.get(), this.callback != null);
        isConnected.compareAndSet(true, false);
        RxBleDeviceCallback callback = this.callback;
        // The wait takes at most 3 s. After it, or on timeout, the state is forced to DISCONNECTED
        // and the device closed, unless a newer connect attempt has replaced the callback. Timeout
        // errors are only logged. The subscription is not kept, so it runs to completion by itself.
        if (callback != null && wasConnected) {
            callback.getDisconnectedStatus()
                    .observeOn(scheduler)
                    .timeout(3L, TimeUnit.SECONDS)
                    .take(1)
                    .doOnSubscribe(disposable -> {
                        // The disconnect is issued and DISCONNECTING published only if the state
                        // is not already DISCONNECTED, for example after getDisconnectedErrors has
                        // already reported the drop.
                        if (stateSubject.getValue() != DISCONNECTED) {
                            device.disconnect();
                            stateSubject.onNext(DISCONNECTING);
                        }
                    })
                    .doFinally(() -> {
                        if (this.callback != callback) {
                            return;
                        }
                        if (stateSubject.getValue() != DISCONNECTED) {
                            stateSubject.onNext(DISCONNECTED);
                        }
                        device.close();
                    })
                    .subscribe(
                            status -> log("bleDisconnect(): disconnected status: %s", status),
                            throwable -> log("bleDisconnect(): error on disconnect: %s", throwable)
                    );
        } else {
            // With no callback or no attempt in progress, there is nothing to wait for, so the
            // device is disconnected and closed immediately.
            device.disconnect();
            device.close();
            if (stateSubject.getValue() != DISCONNECTED) {
                stateSubject.onNext(DISCONNECTED);
            }
        }
    }

    private Observable<Integer> getConnectedEvents() {
        // Every status is published as BLEState CONNECTED with its code, failures included. Only 0
        // passes downstream; any other code c errors with ConnectedFailException(c).
        return callback.getConnectedStatus()
                .observeOn(scheduler)
                .doOnNext(connected -> log("connected status: %s", connected))
                .doOnNext(c -> stateBleSubject.onNext(new BLEState(BLEState.State.CONNECTED, c)))
                .flatMap(c -> c == 0 ? Observable.just(c) :
                        Observable.error(new ConnectedFailException(c)));
    }

    private Observable<Integer> getDisconnectedErrors() {
        // Each status sets DISCONNECTED on both subjects before filtering. Status 0 with the
        // adapter on is then dropped, while status 0 with the adapter off, or any non-zero status,
        // errors with DisconnectedFailException. It never emits a value, so all items of the
        // merged stream come from getConnectedEvents.
        return callback.getDisconnectedStatus()
                .observeOn(scheduler)
                .doOnNext(status -> log("getDisconnectedErrors(): disconnected status: %s", status))
                .doOnNext(status -> stateBleSubject.onNext(new BLEState(BLEState.State.DISCONNECTED, status)))
                .doOnNext(status -> stateSubject.onNext(DISCONNECTED))
                .filter(status -> status != 0 || !AndroidBluetoothManager.isOn())
                .flatMap(status -> Observable.error(new DisconnectedFailException(status)));
    }

    private Observable<Integer> bleServiceDiscover() {
        return callback.getServiceDiscoveredStatus()
                .observeOn(scheduler)
                .doOnSubscribe(disposable -> {
                    stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERING, 0));
                    if (!device.discoverServices()) {
                        throw new ServiceDiscoverFailException(-103);
                    }
                })
                .take(1)
                .doOnNext(status -> log("discovered status: %s", status))
                .flatMap(status -> status == 0 ?
                        Observable.just(status) :
                        Observable.error(new ServiceDiscoverFailException(status)))
                .doOnNext(status -> stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERED, status)))
                .timeout(15L, TimeUnit.SECONDS)
                .doOnError(error -> {
                    if (error instanceof TimeoutException) {
                        stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERY_ERROR, -101));
                        log("discovery timeout");
                    } else {
                        // Any error other than the timeout is read as a
                        // ServiceDiscoverFailException to publish its status.
                        stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERY_ERROR, ((ServiceDiscoverFailException) error).getStatus()));
                        log("discovery error");
                    }
                });

    }

    @Override
    public boolean charWrite(UUID characteristic, byte[] data) {
        // Returns BLEDevice's result directly; the write's response arrives separately on
        // observeCharacteristicWrite.
        return device.writeCharacteristic(characteristic, data);
    }

    @Override
    public boolean charWriteNoResponse(UUID characteristic, byte[] data) {
        return device.writeCharacteristicNoResponse(characteristic, data);
    }

    @Override
    public boolean charRead(UUID characteristic) {
        return device.readCharacteristic(characteristic);
    }

    @Override
    public Observable<byte[]> observeCharacteristicWrite(UUID characteristic) {
        // callback is read at call time. Responses for other characteristics are ignored. The
        // first non-zero status errors the stream with CharacteristicWriteFailException and ends
        // it; otherwise the stream never completes on its own.
        return callback.getCharWriteResponse()
                .observeOn(scheduler)
                .filter(responseEntity -> responseEntity.charUUID.equals(characteristic))
                .flatMap(responseEntity -> responseEntity.status == 0 ?
                        Observable.just(responseEntity) :
                        Observable.error(new CharacteristicWriteFailException(characteristic, responseEntity.status)))
                .map(r -> r.data);
    }

    @Override
    public Observable<byte[]> observeCharacteristicChange(UUID characteristic) {
        // Unlike the write and read streams, this one has no status check, so every change for the
        // characteristic passes through.
        return callback.getCharChangeResponse()
                .observeOn(scheduler)
                .filter(responseEntity -> responseEntity.charUUID.equals(characteristic))
                .map(r -> r.data);
    }

    @Override
    public Observable<byte[]> observeCharacteristicRead(UUID characteristic) {
        // Same pattern as observeCharacteristicWrite: a non-zero read status ends the stream with
        // CharacteristicReadFailException.
        return callback.getCharReadResponse()
                .observeOn(scheduler)
                .filter(readResponse -> readResponse.charUUID.equals(characteristic))
                .flatMap(responseEntity -> responseEntity.status == 0 ?
                        Observable.just(responseEntity) :
                        Observable.error(new CharacteristicReadFailException(characteristic, responseEntity.status)))
                .map(r -> r.data);
    }

    // prefixes every message with this instance's hash code
    private void log(String message, Object... obj) {
        // The hash code goes first to fill the leading %d, and the caller's arguments follow in
        // order. For example, log("gobe: %s", g) formats "%d> gobe: %s" with [hashCode(), g].
        List<Object> args = new ArrayList<>(Collections.singletonList(hashCode()));
        args.addAll(Arrays.asList(obj));
        Timber.d("%d> " + message, args.toArray());
    }


    @Override
    public String toString() {
        // Yields "{name, mac}"; establishConnect logs the wristband through it.
        return "{" + getName() + ", " + getMac() + "}";
    }
}
