/*
 * Wraps one BLE device as a GoBe wristband and turns its callback events into RxJava streams.
 * connect() sets an atomic flag, and establishConnect then works through a fixed order. It starts
 * the GATT connection, waits for a zero connected status, runs service discovery, registers
 * services and enables the auth notifications. Only then does it emit this wrapper and publish
 * CONNECTED. Two subjects report progress: stateSubject holds the coarse connection state and
 * stateBleSubject holds the detailed step with a status code. Whenever the connect stream ends,
 * including on disposal, bleDisconnect tears the link down and clears the flag so connect() can be
 * called again.
 */
package com.syraren.healbesdk.device_api.internal.connect;

import android.annotation.SuppressLint;

import com.syraren.healbesdk.device_api.BLEState;
import com.syraren.healbesdk.device_api.exceptions.AlreadyConnectedException;
import com.syraren.healbesdk.device_api.exceptions.CharacteristicReadFailException;
import com.syraren.healbesdk.device_api.exceptions.CharacteristicWriteFailException;
import com.syraren.healbesdk.device_api.exceptions.ConnectedFailException;
import com.syraren.healbesdk.device_api.exceptions.DisconnectedFailException;
import com.syraren.healbesdk.device_api.exceptions.ServiceConfigurationFailException;
import com.syraren.healbesdk.device_api.exceptions.ServiceDiscoverFailException;
import com.syraren.healbesdk.device_api.exceptions.SetNotificationFailException;
import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.ConnectionState;
import com.syraren.healbesdk.device_api.internal.RxBleDeviceCallback;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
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

public class BLEGoBeWristband implements GoBeWristband {
    private final BLEDevice device;
    private final boolean isGoBe3;
    private final AndroidBluetoothManager btManager;

    /**
     * Replays the latest coarse state to each new subscriber of observeStates() and starts as
     * DISCONNECTED. bleDisconnect reads it so the same state is not published twice.
     */
    private final BehaviorSubject<ConnectionState> stateSubject = BehaviorSubject.createDefault(ConnectionState.DISCONNECTED);
    /**
     * Set by connect() at call time, before the returned stream is subscribed, and cleared in
     * bleDisconnect. While it is true, a second connect() fails with AlreadyConnectedException
     * instead of opening another link.
     */
    private final AtomicBoolean isConnected = new AtomicBoolean(false);
    /**
     * Replaced on every connect attempt; null before the first one and after an attempt made with
     * Bluetooth off. The observe methods and setNotification read it when they are called.
     */
    private RxBleDeviceCallback callback;
    /**
     * Not final because setBLESubject may swap it. Every pipeline reads the field when it emits,
     * so a swap also redirects events from a connection already in progress.
     */
    private BehaviorSubject<BLEState> stateBleSubject = BehaviorSubject.createDefault(BLEState.EMPTY);

    // all BLE callback events are handled on one single thread, shared by every instance
    private static final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public BLEGoBeWristband(BLEDevice device, boolean isGoBe3, AndroidBluetoothManager btManager) {
        log("create GoBe");
        this.device = device;
        this.isGoBe3 = isGoBe3;
        this.btManager = btManager;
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
    public boolean isGoBe3() {
        return isGoBe3;
    }

    /**
     * The compare-and-set makes the check and the claim one atomic step, so two concurrent callers
     * cannot both reach establishConnect.
     */
    public Observable<GoBeWristband> connect() {
        if (isConnected.compareAndSet(false, true)) {
            return establishConnect();
        } else {
            return Observable.error(new AlreadyConnectedException());
        }
    }

    private Observable<Integer> observeConnectionStateChange() {
        // Deferred so that callback is read at subscription, after prepareConnection has replaced
        // or cleared it. Built eagerly, it would read the previous attempt's callback, because
        // establishConnect builds it before prepareConnection runs. With Bluetooth off, callback
        // is null, this completes empty and the connect stream ends without emitting.
        return Observable.defer(() -> {
            if (callback == null) {
                return Observable.empty();
            } else {
                // Connected statuses drive the flow, while any disconnected status becomes an
                // error, so a link drop during any later step aborts the whole connect stream.
                return Observable.merge(getConnectedEvents(), getDisconnectedErrors());
            }
        });
    }

    private Completable prepareConnection() {
        return Completable.fromAction(() -> {
            log("prepare connection");
            // Runs when the connect stream is subscribed. With Bluetooth off, no connection is
            // attempted and both subjects report disconnected rather than an error.
            if (btManager.isBluetoothEnabled()) {
                stateSubject.onNext(ConnectionState.CONNECTING);
                stateBleSubject.onNext(new BLEState(BLEState.State.CONNECTING, 0));
                // A fresh callback per attempt lets bleDisconnect tell a stale teardown from the
                // current one by identity.
                callback = new RxBleDeviceCallback();
                device.connect(
                        false,
                        callback
                );
            } else {
                log("bluetooth not available");
                callback = null;
                stateBleSubject.onNext(new BLEState(BLEState.State.DISCONNECTED, 0));
                stateSubject.onNext(ConnectionState.DISCONNECTED);
            }
        });
    }

    private Observable<GoBeWristband> establishConnect() {
        log("establish connect");
        // Each connected status of 0 starts discovery, each discovery success starts service
        // registration, and each registration success emits this wrapper. An error at any step
        // ends the stream.
        return prepareConnection()
                .observeOn(scheduler)
                .andThen(observeConnectionStateChange())
                .flatMap(integer -> bleServiceDiscover())
                .flatMapSingle(integer -> initServices())
                .map(integer -> (GoBeWristband) this)
                .doOnNext(gobe -> log("gobe: %s", gobe))
                .doOnNext(gobe -> stateSubject.onNext(ConnectionState.CONNECTED))
                .doFinally(() -> {
                    // Runs on completion, error or disposal, so disposing the subscription to
                    // connect() is how a caller disconnects.
                    log("establishConnect(): start disconnect");
                    bleDisconnect();
                });

    }

    /**
     * Registers five services with their characteristics and fails on the first one the device
     * rejects. It then enables notifications on the three auth characteristics one after another.
     * API_CHAR is left for configureServices.
     */
    private Single<Integer> initServices() {
        log("init services");
        return Completable.fromAction(() -> {
            stateBleSubject.onNext(new BLEState(BLEState.State.REGISTER_SERVICES, 0));
            //auth char
            if (!device.addService(AUTH_SERVICE, new UUID[]{
                    AUTH_CHAR, //auth
                    CHANGE_PIN_CODE_CHAR, //change pin
                    RESET_PIN_CODE_CHAR //reset pin
            }))
                throw new ServiceConfigurationFailException(AUTH_SERVICE.toString());

            //api
            if (!device.addService(API_SERVICE, new UUID[]{API_CHAR}
            )) {
                throw new ServiceConfigurationFailException(API_SERVICE.toString());
            }

            //firmware
            if (!device.addService(FW_SERVICE, new UUID[]{
                    RENAME_CHAR_UUID,
                    VERSION_CHAR_UUID,
                    UPLOAD_FW_CHAR_UUID,
                    RESET_FW_CHAR_UUID
            })) {
                throw new ServiceConfigurationFailException(FW_SERVICE.toString());
            }

            //info char
            if (!device.addService(INFO_SERVICE_UUID, new UUID[]{
                    DEVICE_SN_CHAR_UUID
            })) {
                throw new ServiceConfigurationFailException(INFO_SERVICE_UUID.toString());
            }

            if (!device.addService(GENERIC_ACCESS_SERVICE_UUID, new UUID[]{
                    DEVICE_NAME_CHAR_UUID
            })) {
                throw new ServiceConfigurationFailException(GENERIC_ACCESS_SERVICE_UUID.toString());
            }
        })
                .andThen(setNotification(AUTH_CHAR))
                .andThen(setNotification(CHANGE_PIN_CODE_CHAR))
                .andThen(setNotification(RESET_PIN_CODE_CHAR))
                .toSingleDefault(0)
                .doOnError(e -> {
                    // The code -102 marks a registration or notification failure here; the error
                    // itself still propagates to the connect stream.
                    stateBleSubject.onNext(new BLEState(BLEState.State.REGISTER_SERVICES_FAIL, -102));
                    Timber.e(e);
                })
                .doOnSuccess(s -> {
                    // s is always 0 here, supplied by toSingleDefault.
                    stateBleSubject.onNext(new BLEState(BLEState.State.SERVICES_REGISTERED, s));
                });
    }

    @Override
    @SuppressLint("RxDefaultScheduler")
    public Completable setNotification(UUID charUUID) {
        // Completes once the descriptor-write status for charUUID reports 0. A non-zero status
        // fails with SetNotificationFailException, and no matching status within 3 seconds fails
        // with TimeoutException. The enable request is sent from doOnSubscribe, so building the
        // Completable alone writes nothing. Statuses for other characteristics are filtered out,
        // which lets the sequential calls in initServices share one callback stream.
        return callback.getDescriptorWriteStatus()
                .observeOn(scheduler)
                .filter(res -> res.getFirst().equals(charUUID))
                .take(1)
                .timeout(3, TimeUnit.SECONDS)
                .flatMapCompletable(status -> {
                    if (status.getSecond() == 0) {
                        return Completable.complete();
                    }
                    return Completable.error(new SetNotificationFailException(status.getFirst(), status.getSecond()));
                })
                .doOnComplete(() -> log("setNotification completed"))
                .doOnError(Timber::e)
                .doOnSubscribe(disposable -> device.setCharacteristicNotifiable(charUUID));
    }

    public Completable configureServices() {
        // Not part of the connect flow: callers enable API_CHAR notifications themselves after
        // connect() has emitted.
        return setNotification(API_CHAR);
    }

    @Override
    public void setBLESubject(BehaviorSubject<BLEState> subject) {
        // Only events emitted after the swap reach the new subject; the old one keeps its last
        // value.
        stateBleSubject = subject;
    }

    @SuppressLint({"CheckResult", "RxDefaultScheduler"})
    private void bleDisconnect() {
        // Captured before the flag is cleared, because the branch below depends on the flag's
        // value at entry.
        boolean wasConnected = isConnected.get();
        log("ble disconnect, isConnected: %s, is callback initialized: %b", isConnected.get(), callback != null);
        isConnected.compareAndSet(true, false);
        // Remembers which connect attempt this teardown belongs to, for the identity check in
        // doFinally.
        RxBleDeviceCallback disconnectCallback = callback;

        // With a callback and a set flag, the code requests a disconnect and waits up to 3 seconds
        // for the disconnected status before closing. Otherwise it disconnects and closes at once.
        if (callback != null && wasConnected) {
            callback.getDisconnectedStatus()
                    .observeOn(scheduler)
                    .timeout(3, TimeUnit.SECONDS)
                    .take(1)
                    .doOnSubscribe(disposable -> {
                        if (stateSubject.getValue() != ConnectionState.DISCONNECTED) {
                            device.disconnect();
                            stateSubject.onNext(ConnectionState.DISCONNECTING);
                        }
                    })
                    .doFinally(() -> {
                        // This runs after the status arrives, after the 3-second timeout, or after
                        // any error. Unless a newer connect attempt has replaced the callback,
                        // DISCONNECTED is therefore always published and the device always closed.
                        if (callback != disconnectCallback) {
                            // Returning here keeps a stale teardown from closing the device or
                            // publishing DISCONNECTED over the newer attempt's states.
                            return;
                        }
                        if (stateSubject.getValue() != ConnectionState.DISCONNECTED) {
                            stateBleSubject.onNext(new BLEState(BLEState.State.DISCONNECTED, 0));
                            stateSubject.onNext(ConnectionState.DISCONNECTED);
                        }
                        // Closing happens only after the status has arrived or the wait has ended,
                        // so the disconnected status can still come through the callback first.
                        device.close();
                    })
                    .subscribe(
                            integer -> {
                                log("bleDisconnect(): disconnected status: %s", integer);
                            },
                            e -> {
                                log("bleDisconnect(): error on disconnect: %s", e);
                            }
                    );
        } else {
            // Reached when callback is null, for example after an attempt with Bluetooth off, or
            // when the flag was already clear. No status is awaited.
            device.disconnect();
            device.close();
            // With Bluetooth off, prepareConnection has already published DISCONNECTED, so this
            // check prevents a duplicate.
            if (stateSubject.getValue() != ConnectionState.DISCONNECTED) {
                stateBleSubject.onNext(new BLEState(BLEState.State.DISCONNECTED, 0));
                stateSubject.onNext(ConnectionState.DISCONNECTED);
            }
        }
    }

    private Observable<Integer> getConnectedEvents() {
        // CONNECTED is published to stateBleSubject for every status, even a failing one. Only a
        // status of 0 continues the flow: 0 starts discovery, while a status of 5 ends the connect
        // stream with ConnectedFailException(5).
        return callback.getConnectedStatus()
                .observeOn(scheduler)
                .doOnNext(res -> log("connected status: %s", res))
                .doOnNext(res -> stateBleSubject.onNext(new BLEState(BLEState.State.CONNECTED, res)))
                .flatMap(res -> {
                    if (res == 0) {
                        return Observable.just(res);
                    } else {
                        return Observable.error(new ConnectedFailException(res));
                    }
                });
    }

    private Observable<Integer> getDisconnectedErrors() {
        // Never emits a value. Each disconnected status is published as DISCONNECTING with its
        // code and then turned into DisconnectedFailException.
        return callback.getDisconnectedStatus()
                .observeOn(scheduler)
                .doOnNext(res -> log("getDisconnectedErrors(): disconnected status: %s", res))
                .doOnNext(res -> stateBleSubject.onNext(new BLEState(BLEState.State.DISCONNECTING, res)))
                .flatMap(res -> {
                    return Observable.error(new DisconnectedFailException(res));
                });

    }

    @SuppressLint("RxDefaultScheduler")
    private Observable<Integer> bleServiceDiscover() {
        // Triggers discovery on subscribe and takes the first discovered status. A false return
        // from discoverServices fails at once with code -103, and a non-zero status fails with
        // that status. No result within 15 seconds fails with TimeoutException, which is published
        // as -101.
        return callback.getServiceDiscoveredStatus()
            .observeOn(scheduler)
            .doOnSubscribe(disposable -> {
                stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERING, 0));
                if (!device.discoverServices()) {
                    throw new ServiceDiscoverFailException(-103);
                }
            })
            .take(1)
            .doOnNext(res -> log("discovered status: %s", res))
            .flatMap(res -> {
                if (res == 0) {
                    return Observable.just(res);
                } else {
                    return Observable.error(new ServiceDiscoverFailException(res));
                }
            })
            .doOnNext(res -> stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERED, res)))
            .timeout(15, TimeUnit.SECONDS)
            .doOnError(e -> {
                // Errors other than the timeout are cast to ServiceDiscoverFailException so that
                // their status code can be published.
                if (e instanceof TimeoutException) {
                    stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERY_ERROR, -101));
                    log("discovery timeout");
                } else {
                    stateBleSubject.onNext(new BLEState(BLEState.State.DISCOVERY_ERROR, ((ServiceDiscoverFailException) e).getStatus()));
                    log("discovery error");
                }
            });
    }

    @Override
    public boolean charWrite(UUID char_uuid, byte[] data) {
        // Returns the device call's boolean. Write responses for this UUID are delivered
        // separately on observeCharacteristicWrite.
        return device.writeCharacteristic(char_uuid, data);
    }

    @Override
    public boolean charWriteNoResponse(UUID char_uuid, byte[] data) {
        return device.writeCharacteristicNoResponse(char_uuid, data);
    }

    @Override
    public boolean charRead(UUID char_uuid) {
        return device.readCharacteristic(char_uuid);
    }

    @Override
    public Observable<byte[]> observeCharacteristicWrite(UUID char_uuid) {
        // Emits the data of each write response for char_uuid. The first response with a non-zero
        // status ends the stream with CharacteristicWriteFailException, so observers must
        // resubscribe after a failure.
        return callback
                .getCharWriteResponse()
                .observeOn(scheduler)
                .filter(req -> req.charUUID.equals(char_uuid))
                .flatMap(req -> {
                    if (req.status == 0) {
                        return Observable.just(req);
                    } else {
                        return Observable.error(new CharacteristicWriteFailException(char_uuid, req.status));
                    }
                })
                .map(req -> req.data);
        }

    @Override
    public Observable<byte[]> observeCharacteristicChange(UUID char_uuid) {
        // Unlike the write and read streams, change notifications are not checked for a status, so
        // this stream has no failure path of its own.
        return callback
                .getCharChangeResponse()
                .observeOn(scheduler)
                .filter(req -> req.charUUID.equals(char_uuid))
                .map(req -> req.data);
    }

    @Override
    public Observable<byte[]> observeCharacteristicRead(UUID char_uuid) {
        // Uses the same filtering as observeCharacteristicWrite; a non-zero read status ends the
        // stream with CharacteristicReadFailException.
        return callback
                .getCharReadResponse()
                .observeOn(scheduler)
                .filter(req -> req.charUUID.equals(char_uuid))
                .flatMap(req -> {
                    if (req.status == 0) {
                        return Observable.just(req);
                    } else {
                        return Observable.error(new CharacteristicReadFailException(char_uuid, req.status));
                    }
                })
                .map(req -> req.data);
    }

    @SuppressLint({"TimberArgTypes", "BinaryOperationInTimber"})
    private void log(String format, Object... objects) {
        // Prepends this instance's hash code so that interleaved logs from several wristbands can
        // be told apart. For example, log("gobe: %s", x) becomes Timber.d("%d> gobe: %s", hash,
        // x).
        List<Object> args = new ArrayList<>(Collections.singletonList(this.hashCode()));
        args.addAll(Arrays.asList(objects));
        Timber.d("%d> " + format, args.toArray());
    }

    @Override
    public String toString() {
        // Produces {name, mac}, which is what the gobe: log line in establishConnect prints.
        return "{" +
                getName() + ", " +
                getMac() +
                '}';
    }
}
