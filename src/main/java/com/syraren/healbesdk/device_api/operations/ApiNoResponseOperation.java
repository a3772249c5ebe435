/*
 * Writes a fixed payload to the API characteristic and reports true once the wristband emits a
 * write event for it. GoBeOperation.run subscribes to getResponse before startOperation writes,
 * then waits up to the default 5 seconds; a failed write throws WriteOperationFail, which run
 * wraps in OperationExecuteException.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.exceptions.WriteOperationFail;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.utils.ArrayUtils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import timber.log.Timber;

public class ApiNoResponseOperation extends GoBeOperation<Boolean> {

    private static final UUID API_CHAR = GoBeWristband.API_CHAR;

    private final byte[] data;

    public ApiNoResponseOperation(byte[] data) {
        this.data = data;
    }

    @Override
    protected Single<Boolean> getResponse(GoBeWristband gobe) {
        // The bytes of the first write event yield true and nothing yields false, so failure shows
        // only as an error or timeout.
        return gobe.observeCharacteristicWrite(API_CHAR)
                .doOnNext(bytes -> log("part: %s", new String(bytes)))
                .map(b -> true)
                .firstOrError();
    }

    @Override
    protected void startOperation(GoBeWristband gobe, Disposable disposable) throws Exception {
        if (disposable.isDisposed()) {
            Timber.d("operation %s disposed", this);
            return;
        }
        if (!gobe.charWrite(API_CHAR, data)) {
            throw new WriteOperationFail(API_CHAR, data);
        }
    }

    private void log(String fmt, Object... objs) {
        Timber.d(fmt, objs);
    }

    @Override
    public String toString() {
        return "api {data(hex): " + ArrayUtils.toString(data) + "}";
    }
}
