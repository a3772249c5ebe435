/*
 * Sends a download request to the API characteristic and assembles the notifications that follow
 * into an ApiResponse with a caller-supplied transformer. Each raw notification is logged before
 * the transformer sees it. The first ApiResponse the transformer emits is the result, and run
 * fails the operation after the default 5 second timeout.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.exceptions.WriteOperationFail;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.UUID;

import timber.log.Timber;

public class WBFileDownloadOperation extends GoBeOperation<ApiResponse> {

    public static final int PACKET_SIZE = 254;
    private static final UUID API_CHAR = GoBeWristband.API_CHAR;
    private final byte[] data;
    private ObservableTransformer<byte[], ApiResponse> builder;

    public WBFileDownloadOperation(byte[] data, ObservableTransformer<byte[], ApiResponse> builder) {
        this.data = data;
        this.builder = builder;
    }

    @Override
    protected Single<ApiResponse> getResponse(GoBeWristband gobe) {
        // new String(bytes) decodes with the platform default charset, so binary parts may log as
        // unreadable text.
        return gobe.observeCharacteristicChange(API_CHAR)
                .doOnNext(bytes -> log("part: %s", new String(bytes)))
                .compose(builder)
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
        // Arrays.toString prints the payload as signed decimal bytes, for example [1, -2], and
        // prints null as "null".
        return "WBFileDownloadOperation{" +
                "data=" + Arrays.toString(data) +
                '}';
    }
}
