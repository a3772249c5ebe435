package com.syraren.healbesdk.device_api.operations;

import android.annotation.SuppressLint;

import com.syraren.healbesdk.device_api.exceptions.OperationExecuteException;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * A single request/response exchange with the wristband. run() blocks the calling thread until the
 * response arrives, the timeout passes or an error occurs.
 */
public abstract class GoBeOperation<Result> {

    public static final int DEFAULT_TIMEOUT = 5;

    /**
     * Replays the result: the queue adds the operation from doOnSubscribe, before this subject has
     * added the subscriber, so run() may answer first.
     */
    private final ReplaySubject<Result> responseSubject = ReplaySubject.create();

    protected abstract Single<Result> getResponse(GoBeWristband gobe);

    protected abstract void startOperation(GoBeWristband gobeWristband, Disposable disposable) throws Exception;

    public int getTimeoutSec() {
        return DEFAULT_TIMEOUT;
    }

    public Single<Result> asObservable() {
        return responseSubject.firstOrError();
    }

    @SuppressLint("RxDefaultScheduler")
    public void run(GoBeWristband gobe) {
        try {
            // The response listener is subscribed before startOperation sends the request, so a
            // fast reply is not missed. (A subject adds its observer only after onSubscribe has
            // returned, so a request sent from doOnSubscribe could be answered before that.)
            Single<Result> answer = getResponse(gobe)
                    .timeout(getTimeoutSec(), TimeUnit.SECONDS)
                    .cache();
            Disposable listening = answer.subscribe((result, error) -> { });
            startOperation(gobe, listening);
            Result response = answer.blockingGet();

            responseSubject.onNext(response);
        } catch (Throwable e) {
            // Write failures, timeouts and response errors all reach subscribers wrapped in
            // OperationExecuteException.
            Throwable cause = e;

            responseSubject.onError(new OperationExecuteException(cause));
        }
    }

    public int compareTo(GoBeOperation o) { return 0; }

    private static void log(String fmt, Object... objs) {
        Timber.d(fmt, objs);
    }
}
