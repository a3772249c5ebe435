/*
 * Builds binary request frames made of a two-character start marker, a 16-bit command code, a
 * 16-bit parameter length, the parameters, and a trailing CRC32 computed over everything before
 * it. Set requests differ from get requests only by bit 0x80 in the command code. Replies are
 * parsed with ApiResponseBuilder.bin().
 */
package com.syraren.healbesdk.device_api.api.services.base;

import com.syraren.healbesdk.device_api.api.services.GoBeService;
import com.syraren.healbesdk.device_api.utils.ApiResponseBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;

import java.util.zip.CRC32;

public class BaseServiceBin extends BaseService {

    public BaseServiceBin(GoBeService service) {
        super(service);
    }

    @Override
    public ApiResponseBuilder builder() {
        return ApiResponseBuilder.bin();
    }

    @Override
    public byte[] cmdRaw(byte cmd) {
        // Unlike the other frames, this one is ASCII text: the marker, then the command and a zero
        // length as two hex digits each, with no checksum. For example, cmd 0x0F gives "<;0F00".
        return String.format("%s%02X%02X", "<;", cmd, 0).getBytes();
    }

    @Override
    public byte[] cmdGet(byte cmd) {
        // Fixed 6-byte header of marker, command and zero length; with the CRC appended the frame
        // is 10 bytes.
        byte[] cmdBytes = new ByteBufferBuilder(6)
                .putBytes("<;".getBytes())
                .putUInt16(cmd)
                .putUInt16(0)
                .bytes();

        return addCRC32(cmdBytes);
    }

    @Override
    public byte[] cmdGet(byte cmd, byte[] params) {

        // The capacity 6 + params.length fits exactly the header plus the parameters, and the
        // length field holds params.length in bytes. For example, 3 parameter bytes give a 13-byte
        // frame once the CRC is added.
        byte[] cmdBytes = new ByteBufferBuilder(6 + params.length)
                .putBytes("<;".getBytes())
                .putUInt16(cmd)
                .putUInt16(params.length)
                .putBytes(params)
                .bytes();

        return addCRC32(cmdBytes);
    }

    @Override
    public byte[] cmdSet(byte cmd) {
        byte[] cmdBytes = new ByteBufferBuilder(6)
                .putBytes("<;".getBytes())
                .putUInt16((cmd | 0x80) & 0xff)
                .putUInt16(0)
                .bytes();

        return addCRC32(cmdBytes);
    }

    @Override
    public byte[] cmdSet(byte cmd, byte[] params) {
        byte[] cmdBytes = new ByteBufferBuilder(6 + params.length)
                .putBytes("<;".getBytes())
                .putUInt16((cmd | 0x80) & 0xff)
                .putUInt16(params.length)
                .putBytes(params)
                .bytes();

        return addCRC32(cmdBytes);
    }

    @Override
    public byte[] cmdBinSet(byte cmd, byte[] rawData) {

        // This header is ASCII hex text rather than binary, and it has neither a CRC nor 16-bit
        // fields. The length is cast to byte, so it wraps above 255.
        String tmpheadRaw = String.format("%s%02X%02X",
                "<;",
                (byte) (cmd | 0x80),
                (byte) rawData.length
        );

        byte[] headRaw = tmpheadRaw.getBytes();

        // The request is always the header plus 114 bytes. Shorter rawData leaves trailing zero
        // bytes, and rawData longer than 114 bytes makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] request = new byte[headRaw.length + 114];
        System.arraycopy(headRaw, 0, request, 0, headRaw.length);
        System.arraycopy(rawData, 0, request, headRaw.length, rawData.length);

        return request;
    }

    /**
     * Appends the CRC32 of the whole frame so far as 4 bytes; getValue returns the 32-bit checksum
     * in a long, so putUInt32 receives it without sign loss.
     */
    private byte[] addCRC32(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length);

        long checkSum = crc32.getValue();
        return new ByteBufferBuilder(bytes.length + 4)
                .putBytes(bytes)
                .putUInt32(checkSum)
                .bytes();
    }
}
