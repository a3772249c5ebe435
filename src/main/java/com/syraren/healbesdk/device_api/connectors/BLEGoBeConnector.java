/*
 * Bridges a GoBeWristband to reactive observers. connect stores the wristband, hands it the
 * BLE-state subject and drops any earlier subscriptions. It then mirrors the wristband's state
 * stream into the connection-state subject and starts its connect stream on the given scheduler.
 * waitGoBe resolves from that mirrored state. disconnect disposes only the connect subscription,
 * so the state mirror keeps running.
 */
package com.syraren.healbesdk.device_api.connectors;

import com.syraren.healbesdk.device_api.BLEState;
import com.syraren.healbesdk.device_api.internal.ConnectionState;
import com.syraren.healbesdk.device_api.internal.connect.GoBeConnector;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

public class BLEGoBeConnector implements GoBeConnector {
    /**
     * Starts at DISCONNECTED and replays its latest value, so any subscriber, including waitGoBe,
     * gets the current state at once.
     */
    private final BehaviorSubject<ConnectionState> stateSubject = BehaviorSubject.createDefault(ConnectionState.DISCONNECTED);
    private final BehaviorSubject<BLEState> stateBleSubject = BehaviorSubject.createDefault(BLEState.EMPTY);
    private final Scheduler scheduler;
    private GoBeWristband gobe;

    private Disposable stateSubscription;
    private Disposable connectionSubscription;


    public BLEGoBeConnector(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Observable<BLEState> observeBLEState() {
        return stateBleSubject;
    }

    @Override
    public Observable<ConnectionState> asObservable() {
        return stateSubject;
    }

    @Override
    public void connect(GoBeWristband gobe) {
        log("connect()");
        this.gobe = gobe;

        gobe.setBLESubject(stateBleSubject);

        // Disposing the previous subscriptions first stops a repeated connect call from leaving an
        // earlier wristband still feeding the subjects.
        if(stateSubscription != null) {
            stateSubscription.dispose();
        }

        if(connectionSubscription != null) {
            connectionSubscription.dispose();
        }

        log("  observeStates");
        stateSubscription = gobe.observeStates()
                .subscribe(
                        state -> {
                            stateSubject.onNext(state);
                            log("gobe state: %s", state);
                        },
                        throwable -> log("gobe change state error: %s", throwable));

        log("  subscribe on connect");
        connectionSubscription = gobe.connect()
                .subscribeOn(scheduler)
                .doOnDispose(() -> log("connection dispose"))
                .subscribe(
                        wristband -> log("connected with: %s", wristband),
                        throwable -> log("connected timeOut with %s", throwable));
    }

    @Override
    public Single<GoBeWristband> waitGoBe() {
        // Emits whatever wristband is stored when a CONNECTED state arrives. Because the subject
        // replays its latest value, this succeeds immediately if the link is already up; otherwise
        // it waits.
        return stateSubject.filter(state -> state == ConnectionState.CONNECTED)
                .map(state -> gobe)
                .firstOrError();
    }

    @Override
    public void disconnect() {
        log("disconnect(), connectionSubscription: %s", connectionSubscription);
        // Only the connect stream is disposed; the state subscription and the stored wristband
        // remain, so getGoBeName and getGoBeMac still answer.
        if(connectionSubscription != null) {
            connectionSubscription.dispose();
        }
    }

    private void log(String message, Object... params) {
        Timber.d(message, params);
    }

    public String getGoBeName() {
        // Returns an empty string until connect has been called once.
        return gobe == null ? "" : gobe.getName();
    }

    public String getGoBeMac() {
        return gobe == null ? "" : gobe.getMac();
    }
}
