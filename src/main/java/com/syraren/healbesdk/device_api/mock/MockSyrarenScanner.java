/*
 * Partial SyrarenScanner in which scan and stopScan throw UnsupportedOperationException and
 * getGoBe returns null for any address. It is abstract, so tests must subclass it to create an
 * instance.
 */
package com.syraren.healbesdk.device_api.mock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.internal.scanners.SyrarenScanner;

import io.reactivex.Observable;

public abstract class MockSyrarenScanner implements SyrarenScanner {
    @Override
    public Observable<GoBeWristband> scan() {
        // Fails loudly so a test that reaches scanning by mistake stops at once instead of waiting
        // on an empty stream.
        throw new UnsupportedOperationException("Not implemented in mock!");
    }

    @Override
    public void stopScan() {
        throw new UnsupportedOperationException("Not implemented in mock!");
    }

    @Nullable
    @Override
    public GoBeWristband getGoBe(@NonNull String macAddress) {
        return null;
    }
}
