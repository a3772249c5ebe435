/*
 * Reports unexpected leading data in a response's first frame. The private constructor forces
 * callers through bin, which renders bytes with ArrayUtils.toString, or hex, which appends the
 * string unchanged.
 */
package com.syraren.healbesdk.device_api.exceptions;

import com.syraren.healbesdk.device_api.utils.ArrayUtils;

@SuppressWarnings("WeakerAccess")
public class GarbageException extends RuntimeException {
    private static final String BINARY = "Found garbage in binary response first frame: ";
    private static final String HEX = "Found garbage in hex string response first frame: ";

    private GarbageException(String s) {
        super(s);
    }

    public static GarbageException bin(byte[] data) {
        return new GarbageException(BINARY + ArrayUtils.toString(data));
    }

    public static GarbageException hex(String data) {
        return new GarbageException(HEX + data);
    }
}
