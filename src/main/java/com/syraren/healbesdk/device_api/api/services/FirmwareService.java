/*
 * Handles firmware updates through the shared GoBeService: size and checksum reads, image-part
 * upload over the firmware channel, and sensor-control commands to delete, flash, erase and switch
 * to base. Upload and delete wait for a command-status reply and wrap it in HBCmdStatus. Flash,
 * erase and switch send without awaiting a reply, and resetFwChar writes one byte straight to its
 * characteristic.
 */
package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.device_api.api.FirmwareInterface;
import com.syraren.healbesdk.device_api.api.FirmwareType;
import com.syraren.healbesdk.device_api.api.services.base.BaseServiceHex;
import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.HBControlCmd;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Firmware image upload and flashing. Size and checksum are 32-bit gets of the type's commands,
 * image parts go through the firmware upload characteristic, and delete, flash, erase and switch
 * are sensor-control commands.
 */
public class FirmwareService extends BaseServiceHex implements FirmwareInterface {
    /**
     * One-byte payload that resetFwChar writes.
     */
    private static final byte[] RESET_FW_CHAR = {1};

    public FirmwareService(GoBeService service) {
        super(service);
    }

    @Override
    public Single<Long> getFirmwareChecksum(FirmwareType type) {
        // The reply is read as an unsigned 32-bit value into a long, so values up to 4294967295
        // stay positive.
        return get(type.getChecksumCmd()).map(bytes -> new ByteBufferReader(bytes).getUInt32());
    }

    @Override
    public Single<Long> getFirmwareSize(FirmwareType type) {
        return get(type.getSizeCmd()).map(bytes -> new ByteBufferReader(bytes).getUInt32());
    }

    @Override
    public Single<HBCmdStatus> setBinFlashImageData(FirmwareType type, byte[] value) {
        // Sent through fwApiExec instead of the normal command path; checkType compares the
        // reply's type with TYPE_CMD_STATUS before its body is wrapped.
        return getService().fwApiExec(cmdBinSet(type.getUploadCmd(), value), builder())
                .flatMap(response -> checkType(TYPE_CMD_STATUS, response))
                .map(response -> new HBCmdStatus(response.body));
    }

    @Override
    public Single<HBCmdStatus> deleteFirmwareFile(FirmwareType type) {
        // Delete goes out under the CMD_SENSOR_CONTROL_GET type, with the type's delete command
        // wrapped in HBControlCmd.
        return setWithType(CMD_SENSOR_CONTROL_GET, new HBControlCmd(type.getDeleteCmd()).getBytes(), TYPE_CMD_STATUS)
                .map(HBCmdStatus::new);
    }

    /**
     * The wristband restarts into the new image, so no answer is awaited.
     */
    @Override
    public Single<Boolean> flashDevice(FirmwareType type) {
        return getService().apiExecNoResponse(cmdSet(CMD_SENSOR_CONTROL_GET, new HBControlCmd(type.getFlashCmd()).getBytes()));
    }

    @Override
    public Completable eraseFuncFW() {
        // ignoreElement drops the Boolean from the no-response call, leaving only completion or
        // error.
        return getService().apiExecNoResponse(cmdSet(CMD_SENSOR_CONTROL_GET, HBControlCmd.ERASE_FUNC_FW.getBytes()))
                .ignoreElement();
    }

    @Override
    public Completable resetFwChar() {
        return getService().writeCharacteristicNoResponse(GoBeWristband.RESET_FW_CHAR_UUID, RESET_FW_CHAR);
    }

    @Override
    public Completable switchToBase() {
        return getService().apiExecNoResponse(cmdSet(CMD_SENSOR_CONTROL_GET, HBControlCmd.SWITCH_TO_BASE_FW.getBytes()))
                .ignoreElement();
    }
}
