/*
 * Firmware-update operations, most of them selected by a FirmwareType: read the checksum and size,
 * upload binary image data, delete the stored file and flash the device, with three parameterless
 * Completable commands beside them.
 */
package com.syraren.healbesdk.device_api.api;

import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.generics.ApiGenericConstants;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface FirmwareInterface extends ApiConstants, ApiGenericConstants {
    Single<Long> getFirmwareChecksum(FirmwareType type);

    Single<Long> getFirmwareSize(FirmwareType type);

    Single<HBCmdStatus> setBinFlashImageData(FirmwareType type, byte[] value);

    Single<HBCmdStatus> deleteFirmwareFile(FirmwareType type);

    Single<Boolean> flashDevice(FirmwareType type);

    Completable eraseFuncFW();

    Completable resetFwChar();

    Completable switchToBase();

}
