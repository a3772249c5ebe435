/*
 * Implements GoBeService with every method returning null instead of a Single or Completable, and
 * with no device traffic. Callers get no result to subscribe to, so tests using this mock must not
 * subscribe to or chain on its return values.
 */
package com.syraren.healbesdk.device_api.mock;

import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.api.services.GoBeService;
import com.syraren.healbesdk.device_api.operations.GoBeOperation;
import com.syraren.healbesdk.device_api.utils.ApiResponseBuilder;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.UUID;

public class MockGoBeService implements GoBeService {
    @Override
    public Single<byte[]> writeCharacteristic(UUID charUUID, byte[] data) {
        return null;
    }

    @Override
    public Single<byte[]> writeCharacteristic(UUID charUUID, String name) {
        return null;
    }

    @Override
    public Single<byte[]> readCharacteristic(UUID charUUID) {
        return null;
    }

    @Override
    public Completable writeCharacteristicNoResponse(UUID charUUID, byte[] data) {
        return null;
    }

    @Override
    public Single<ApiResponse> apiExec(byte[] packageData, ApiResponseBuilder responseBuilder, int... timeout) {
        return null;
    }

    @Override
    public Single<Boolean> apiExecNoResponse(byte[] packageData) {
        return null;
    }

    @Override
    public Single<ApiResponse> fwApiExec(byte[] packageData, ApiResponseBuilder responseBuilder, int... timeout) {
        return null;
    }

    @Override
    public Single<ApiResponse> wbFileExec(byte[] packageData, ApiResponseBuilder responseBuilder) {
        return null;
    }

    @Override
    public <Result> Single<Result> queue(GoBeOperation<Result> operation) {
        return null;
    }

    @Override
    public Single<byte[]> rename(String newName) {
        return null;
    }
}
