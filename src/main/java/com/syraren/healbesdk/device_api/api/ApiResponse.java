/*
 * Holds a command byte and the body array exactly as passed; toString prints cmd as signed decimal
 * and formats the body through ArrayUtils.
 */
package com.syraren.healbesdk.device_api.api;

import com.syraren.healbesdk.device_api.utils.ArrayUtils;

public class ApiResponse {
    public final byte cmd;
    public final byte[] body;

    public ApiResponse(byte cmd, byte[] body) {
        this.cmd = cmd;
        this.body = body;
    }

    @Override
    public String toString() {
        return "{cmd: " + cmd + ", body(hex): " + ArrayUtils.toString(body) + "}";
    }
}
