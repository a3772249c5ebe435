/*
 * Writes a payload to a caller-chosen characteristic and answers with the first notification that
 * characteristic sends through observeCharacteristicChange. The device must therefore reply on the
 * same characteristic within 5 seconds. run subscribes to that stream before the write, so an
 * immediate reply is still caught.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.exceptions.WriteOperationFail;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import timber.log.Timber;

public class WriteCharacteristicOperation extends GoBeOperation<byte[]> {
    private UUID charUUID;
    private byte[] data;

    /**
     * The UUID and payload setters return this for chaining. Both must be set before run, because
     * getResponse and startOperation read them at that point.
     */
    public WriteCharacteristicOperation characteristicUUID(UUID charUUID) {
        this.charUUID = charUUID;
        return this;
    }

    public WriteCharacteristicOperation data(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    protected Single<byte[]> getResponse(GoBeWristband gobe) {
        return gobe.observeCharacteristicChange(charUUID).firstOrError();
    }

    @Override
    protected void startOperation(GoBeWristband gobeWristband, Disposable disposable) throws Exception {
        if (disposable.isDisposed()) {
            Timber.d("operation %s disposed", this);
            return;
        }
        if (!gobeWristband.charWrite(charUUID, data)) {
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
