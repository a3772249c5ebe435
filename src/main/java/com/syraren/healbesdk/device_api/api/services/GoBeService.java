/*
 * Contract for operations on a wristband's characteristics and commands. Reads and writes return
 * Rx types carrying the reply bytes, alongside renaming, queued generic operations, and API,
 * firmware and file command execution that builds an ApiResponse.
 */
package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.operations.GoBeOperation;
import com.syraren.healbesdk.device_api.utils.ApiResponseBuilder;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.UUID;

public interface GoBeService {

    Single<byte[]> writeCharacteristic(UUID uuid, String data);

    Single<byte[]> writeCharacteristic(UUID uuid, byte[] data);

    /**
     * Completable rather than a Single of bytes, since a write without response yields no reply
     * data.
     */
    Completable writeCharacteristicNoResponse(UUID uuid, byte[] data);

    Single<byte[]> readCharacteristic(UUID uuid);

    Single<byte[]> rename(String newName);

    <S> Single<S> queue(GoBeOperation<S> operation);

    Single<ApiResponse> apiExec(byte[] code, ApiResponseBuilder builder, int... waitStatuses);

    Single<Boolean> apiExecNoResponse(byte[] code);

    Single<ApiResponse> fwApiExec(byte[] code, ApiResponseBuilder builder, int... waitStatuses);

    Single<ApiResponse> wbFileExec(byte[] code, ApiResponseBuilder builder);
}
