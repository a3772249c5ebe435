/*
 * Unchecked failure for a characteristic write; its message holds the UUID and the data rendered
 * through ArrayUtils.toString.
 */
package com.syraren.healbesdk.device_api.exceptions;

import com.syraren.healbesdk.device_api.utils.ArrayUtils;

import java.util.UUID;

public class WriteOperationFail extends RuntimeException {
    public WriteOperationFail(UUID uuid, byte[] data) {
        super("write characteristic operation was failed, charUUID: " + uuid + ", data: " + ArrayUtils.toString(data));
    }
}
