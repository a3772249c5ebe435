/*
 * Unchecked exception for an empty reply body, built either from a whole ApiResponse or from one
 * HBGenericData record, keeping the command byte and, for generic records, their data type.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.api.structures.generics.HBGenericData;

public class EmptyBodyException extends RuntimeException {
    private final byte cmd;
    /**
     * Stays 0 when the exception is built from an ApiResponse.
     */
    private int genericType;

    public EmptyBodyException(ApiResponse response) {
        super("Empty body found for: " + ExceptionBodyResolver.desc(response));
        cmd = response.cmd;
    }

    public EmptyBodyException(HBGenericData genericData) {
        super("Empty generic body found for: " + ExceptionBodyResolver.desc(genericData, 15));
        // Generic records are tagged with command 15, which isGenericType tests, so an ApiResponse
        // whose cmd is 15 also reads as generic with genericType 0.
        cmd = 15;
        genericType = genericData.dataType;
    }

    public byte getCmd() {
        return cmd;
    }

    public int getGenericType() {
        return genericType;
    }

    public boolean isGenericType() {
        return cmd == 15;
    }
}
