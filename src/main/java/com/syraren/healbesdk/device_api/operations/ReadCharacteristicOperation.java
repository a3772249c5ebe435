/*
 * Reads one characteristic by UUID and returns the first value the wristband reports through
 * observeCharacteristicRead. run subscribes to that stream before charRead sends the request, then
 * waits up to 5 seconds.
 */
package com.syraren.healbesdk.device_api.operations;

import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

import timber.log.Timber;

public class ReadCharacteristicOperation extends GoBeOperation<byte[]> {
    private final UUID uuid;

    public ReadCharacteristicOperation(UUID charUUID) {
        uuid = charUUID;
    }

    @Override
    protected Single<byte[]> getResponse(GoBeWristband gobe) {
        return gobe.observeCharacteristicRead(uuid).firstOrError();
    }

    @Override
    protected void startOperation(GoBeWristband gobeWristband, Disposable disposable) throws Exception {
        // The listener from run is disposed once the response stream has already finished, and
        // then no read is sent.
        if (disposable.isDisposed()) {
            Timber.d("operation %s disposed", this);
            return;
        }
        gobeWristband.charRead(uuid);
    }

    @Override
    public String toString() {
        return "ReadCharacteristicOperation{ uuid=" + uuid +
                '}';
    }
}
