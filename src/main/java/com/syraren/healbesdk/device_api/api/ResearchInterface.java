package com.syraren.healbesdk.device_api.api;

import com.syraren.healbesdk.device_api.api.structures.HBFileRecordSize;
import com.syraren.healbesdk.device_api.api.structures.HBFileSize;
import com.syraren.healbesdk.device_api.api.structures.generics.ApiGenericConstants;

import io.reactivex.Single;

/**
 * File access keyed by file type, such as FILE_TYPE_ACC_METER_DAT_FILE or
 * FILE_TYPE_DATA_CONTAINER.
 */
public interface ResearchInterface extends ApiConstants, ApiGenericConstants {
    /**
     * Emits raw bytes from startRecord on; getFileSize and getRecordSize take the same file type.
     */
    Single<byte[]> getRawFileData(int fileType, long startRecord);

    Single<HBFileSize> getFileSize(int fileType);

    Single<HBFileRecordSize> getRecordSize(int fileType);

    /**
     * Checks whether the firmware supports sending {@link ApiInterface#CMD_GET}
     * to the {@link ApiInterface#TYPE_FILE_DATA}.
     * Must return true if has support new file data command otherwise return false.
     */
    Single<Boolean> checkFWSupportFileDataCommand(int fileType);
}
