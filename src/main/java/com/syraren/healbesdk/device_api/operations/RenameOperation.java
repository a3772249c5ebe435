/*
 * Writes caller-supplied bytes to the wristband's rename characteristic and returns the first
 * bytes observeCharacteristicWrite reports for it. The target UUID is fixed in the constructor,
 * and the payload comes from the fluent data() setter, which must be called before the operation
 * runs.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.exceptions.WriteOperationFail;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import timber.log.Timber;

public class RenameOperation extends GoBeOperation<byte[]> {

    private final UUID charUUID;
    private byte[] data;

    public RenameOperation() {
        charUUID = GoBeWristband.RENAME_CHAR_UUID;
    }

    /**
     * Returns this so that creation and payload can be chained, as in new
     * RenameOperation().data(bytes).
     */
    public RenameOperation data(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    protected Single<byte[]> getResponse(GoBeWristband gobe) {
        return gobe.observeCharacteristicWrite(charUUID).firstOrError();
    }

    @Override
    protected void startOperation(GoBeWristband gobeWristband, Disposable disposable) throws Exception {
        if (disposable.isDisposed()) {
            Timber.d("operation %s disposed", this);
            return;
        }
        // A false return from charWrite means the request was not sent, and the thrown
        // WriteOperationFail reaches callers wrapped in OperationExecuteException.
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
