/*
 * Builds ASCII request frames: the "<#" marker, the command as two hex digits, a length as two hex
 * digits, and any parameters rendered as text by ArrayUtils.toString. Set requests add bit 0x80 to
 * the command, and replies are parsed with ApiResponseBuilder.hex().
 */
package com.syraren.healbesdk.device_api.api.services.base;

import com.syraren.healbesdk.device_api.api.services.GoBeService;
import com.syraren.healbesdk.device_api.utils.ApiResponseBuilder;
import com.syraren.healbesdk.device_api.utils.ArrayUtils;

public class BaseServiceHex extends BaseService {

    public BaseServiceHex(GoBeService service) {
        super(service);
    }

    @Override
    public ApiResponseBuilder builder() {
        return ApiResponseBuilder.hex();
    }

    @Override
    public byte[] cmdRaw(byte cmd) {
        return String.format("%s%02X%02X", "<#", cmd, 0).getBytes();
    }

    @Override
    public byte[] cmdGet(byte cmd) {
        // 0x00 | cmd leaves the command unchanged, so for codes 0..127 this returns the same frame
        // as cmdRaw; for example, 0x0F gives "<#0F00".
        return String.format("%s%02X%02X", "<#", (0x00 | cmd), 0).getBytes();
    }

    @Override
    public byte[] cmdGet(byte cmd, byte[] params) {
        String hexParams = ArrayUtils.toString(params);
        // The length field is the length of the rendered parameter string, not the number of bytes
        // in params.
        return String.format("%s%02X%02X%s", "<#", (0x00 | cmd), hexParams.length(), hexParams).getBytes();
    }

    @Override
    public byte[] cmdSet(byte cmd) {
        // Casting back to byte makes %02X print exactly two digits, so cmd 0x0F becomes "<#8F00".
        return String.format("%s%02X%02X", "<#", (byte)(0x80 | cmd), 0).getBytes();
    }

    @Override
    public byte[] cmdSet(byte cmd, byte[] params) {
        String hexParams = ArrayUtils.toString(params);
        return String.format("%s%02X%02X%s", "<#", (byte)(0x80 | cmd), hexParams.length(), hexParams).getBytes();
    }

    @Override
    public byte[] cmdBinSet(byte cmd, byte[] rawData) {

        String tmpheadRaw = String.format("%s%02X%02X",
                "<#",
                (byte) (cmd | 0x80),
                (byte) rawData.length
        );

        byte[] headRaw = tmpheadRaw.getBytes();

        // Fixed size of header plus 114 bytes, padded with zeros; rawData longer than 114 bytes
        // makes arraycopy throw.
        byte[] request = new byte[headRaw.length + 114];
        System.arraycopy(headRaw, 0, request, 0, headRaw.length);
        System.arraycopy(rawData, 0, request, headRaw.length, rawData.length);

        return request;
    }
}
