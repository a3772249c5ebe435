/*
 * Writes a payload to a caller-chosen characteristic and returns the first value
 * observeCharacteristicWrite emits for it, rather than waiting for a notification. The UUID and
 * the payload are both set through fluent setters that return this, so both must be set before the
 * operation runs.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.exceptions.WriteOperationFail;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import timber.log.Timber;

public class WriteCharNoResponseOperation extends GoBeOperation<byte[]> {
    private UUID charUUID;
    private byte[] data;

    public WriteCharNoResponseOperation characteristicUUID(UUID uuid) {
        this.charUUID = uuid;
        return this;
    }

    public WriteCharNoResponseOperation data(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    protected Single<byte[]> getResponse(GoBeWristband gobe) {
        return gobe.observeCharacteristicWrite(charUUID).firstOrError();
    }

    @Override
    protected void startOperation(GoBeWristband gobe, Disposable disposable) throws Exception {
        if (disposable.isDisposed()) {
            Timber.d("operation %s disposed", this);
            return;
        }
        // This log comes after the disposal check, so a skipped operation logs only the disposal
        // message.
        log("start operation: %s", this);
        // When charWrite returns false, WriteOperationFail is thrown, and run surfaces it as
        // OperationExecuteException.
        if (!gobe.charWrite(charUUID, data)) {
            throw new WriteOperationFail(charUUID, data);
        }
    }

    private void log(String fmt, Object... objs) {
        Timber.tag("WriteCharOperation").d(fmt, objs);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{data: ").append(new String(data))
                .append(", uuid: ").append(charUUID).append("}");
        return builder.toString();
    }
}
