/*
 * Writes a request to the API characteristic and turns the notifications that follow into one
 * ApiResponse through a caller-supplied transformer. run subscribes to the assembled stream before
 * the write, so early notifications reach the builder, and waits up to getTimeoutSec seconds for
 * its first output.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.exceptions.WriteOperationFail;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.utils.ArrayUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import timber.log.Timber;

public class ApiOperation extends GoBeOperation<ApiResponse> {

    private static final UUID API_CHAR = GoBeWristband.API_CHAR;

    private final byte[] data;
    private final ObservableTransformer<byte[], ApiResponse> responseBuilder;

    private int timeout = DEFAULT_TIMEOUT;

    /**
     * Only the first timeoutSec value counts; null or empty keeps DEFAULT_TIMEOUT, so new
     * ApiOperation(d, b) waits 5 s and new ApiOperation(d, b, 10, 20) waits 10 s.
     */
    public ApiOperation(byte[] data, ObservableTransformer<byte[], ApiResponse> builder,
                        int... timeoutSec) {
        this.data = data;
        this.responseBuilder = builder;
        if (timeoutSec != null && timeoutSec.length > 0) {
            this.timeout = timeoutSec[0];
        }
    }

    @Override
    protected Single<ApiResponse> getResponse(GoBeWristband gobe) {
        // If the builder's stream ends without emitting, firstOrError fails with
        // NoSuchElementException.
        return gobe.observeCharacteristicChange(API_CHAR)
                .compose(responseBuilder)
                .firstOrError();
    }

    @Override
    public int getTimeoutSec() {
        return timeout;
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
