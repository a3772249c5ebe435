/*
 * Research-file requests for the wristband are built as byte payloads here and sent through the
 * GoBeService. File data goes through wbFileExec and returns the reply body once its type checks
 * out. File size and record size use the inherited get and wrap the reply in HBFileSize or
 * HBFileRecordSize. The support probe sends the same data command through apiExec and turns two
 * kinds of rejection into false; fileTypeRequest builds the 2-byte payload shared by the last
 * three.
 */
package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.device_api.api.ResearchInterface;
import com.syraren.healbesdk.device_api.api.exceptions.CommandNotSupportedException;
import com.syraren.healbesdk.device_api.api.exceptions.CmdStatusException;
import com.syraren.healbesdk.device_api.api.services.base.BaseServiceHex;
import com.syraren.healbesdk.device_api.api.structures.HBFileRecordSize;
import com.syraren.healbesdk.device_api.api.structures.HBFileSize;
import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;

import io.reactivex.Single;

/**
 * Research files on the wristband. Requests carry the 16-bit file type (and the 32-bit start
 * record for data); data comes back as a file download on the API characteristic.
 */
public class ResearchService extends BaseServiceHex implements ResearchInterface {

    public ResearchService(GoBeService service) {
        super(service);
    }

    @Override
    public Single<byte[]> getRawFileData(int fileType, long startRecord) {
        // The buffer holds exactly 6 bytes: 2 for the file type, then 4 for the start record, in
        // that order.
        byte[] request = new ByteBufferBuilder(6).putUInt16(fileType).putUInt32(startRecord).bytes();
        // The reply must carry TYPE_FILE_DATA before its body is passed on, so a reply of another
        // type never reaches the caller as data.
        return getService().wbFileExec(cmdGet(TYPE_FILE_DATA, request), builder())
                .flatMap(response -> checkType(TYPE_FILE_DATA, response))
                .map(response -> response.body);
    }

    @Override
    public Single<HBFileSize> getFileSize(int fileType) {
        return get(TYPE_FILE_SIZE, fileTypeRequest(fileType)).map(HBFileSize::new);
    }

    @Override
    public Single<HBFileRecordSize> getRecordSize(int fileType) {
        return get(TYPE_FILE_RECORD_SIZE, fileTypeRequest(fileType)).map(HBFileRecordSize::new);
    }

    @Override
    public Single<Boolean> checkFWSupportFileDataCommand(int fileType) {
        // The probe sends only the 2-byte file type, without a start record; any reply of the
        // right type means true. CommandNotSupportedException and CmdStatusException become false,
        // while every other error, such as a timeout, still fails the Single.
        return getService().apiExec(cmdGet(TYPE_FILE_DATA, fileTypeRequest(fileType)), builder())
                .flatMap(response -> checkType(TYPE_FILE_DATA, response))
                .map(response -> true)
                .onErrorResumeNext(e -> e instanceof CommandNotSupportedException || e instanceof CmdStatusException
                        ? Single.just(false)
                        : Single.error(e));
    }

    /**
     * This is the shared payload for the size, record-size and probe requests.
     */
    private static byte[] fileTypeRequest(int fileType) {
        return new ByteBufferBuilder(2).putUInt16(fileType).bytes();
    }
}
