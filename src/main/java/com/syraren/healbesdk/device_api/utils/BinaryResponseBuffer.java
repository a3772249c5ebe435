/*
 * Builds a binary "<;" response from chunks. The header gives a little-endian command and payload
 * length, and buf then collects the payload plus a trailing 4-byte CRC32. When isReady() is true,
 * postCheck() rebuilds header plus payload, computes CRC32 over it and compares that with the
 * received value, throwing on a mismatch. getBuf() then returns only the payload.
 */
package com.syraren.healbesdk.device_api.utils;

import com.syraren.healbesdk.device_api.exceptions.CRCNotMatchException;
import com.syraren.healbesdk.device_api.exceptions.GarbageException;

import java.util.zip.CRC32;

import timber.log.Timber;

class BinaryResponseBuffer implements ResponseBuffer {
    private static final int HEADER_LENGTH = 6;
    private static final int CRC_LENGTH = 4;

    private int index = 0;
    private int len;
    private byte[] buf;
    private int cmd;

    @Override
    public void add(byte[] part) {
        if (buf == null) {
            ByteBufferReader reader = new ByteBufferReader(part);
            // Only the marker length is checked, so a first chunk shorter than six bytes makes the
            // uint16 reads below throw BufferUnderflowException.
            if (reader.buf.capacity() < 2 || !(new String(reader.getBytes(2)).equals("<;"))) {
                throw GarbageException.bin(part);
            }
            cmd = reader.getUInt16();
            // The length in the header counts only the payload, so 4 is added for the CRC: a
            // payload length of 3 gives len 7.
            len = reader.getUInt16() + CRC_LENGTH;
            log("cmd: %d, len: %d", cmd, len - CRC_LENGTH);
            buf = new byte[len];
            index = 0;
            addToBuffer(part, HEADER_LENGTH);
        } else {
            addToBuffer(part, 0);
        }
    }

    private void addToBuffer(byte[] part, int offset) {
        log("add(bin): %s", ArrayUtils.toString(part));
        // The copy is clamped to the space left in buf, so any bytes after the CRC in a chunk are
        // dropped.
        int l = Math.min(part.length - offset, len - index);
        System.arraycopy(part, offset, buf, index, l);
        index += l;
    }

    @Override
    public boolean isReady() {
        return buf != null && (index >= len);
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public void postCheck() {
        Long crc32 = getCRC32();
        Long calcCRC32 = getCalculatedCRC32();
        log("crc32: %H, calcCRC32: %H", crc32, calcCRC32);
        // The == test covers the case where both values are null; otherwise equals() compares the
        // two Long values.
        if (crc32 == calcCRC32 || (crc32 != null && crc32.equals(calcCRC32))) {
            return;
        }
        throw new CRCNotMatchException(crc32, calcCRC32, this.toString());

    }

    @Override
    public byte[] getBuf() {
        // Returns a new array with the payload only, without the 4 CRC bytes; an empty payload
        // gives an empty array.
        return (buf != null && buf.length >= CRC_LENGTH) ? new ByteBufferReader(buf).getBytes(buf.length - CRC_LENGTH) : null;
    }

    private Long getCRC32() {
        // for read CRC32 we have to have at least 4 bytes in buffer
        if (buf == null || buf.length < CRC_LENGTH) {
            log("Can't retrieve CRC32: cmd = %d, len = %d, buf = %s", cmd, len, buf == null ? "null" : ArrayUtils.toString(buf));
            return null;
        }

        byte[] cbuf = buf;
        // trim buffer to the 4 last bytes if there is more than exactly 4 bytes in it
        // for handle crc32 after all the payload
        if (buf.length != CRC_LENGTH) {
            cbuf = new byte[CRC_LENGTH];
            System.arraycopy(buf, buf.length - CRC_LENGTH, cbuf, 0, CRC_LENGTH);
        }

        // The CRC is stored little-endian and read as an unsigned 32-bit value, which matches
        // CRC32.getValue().
        return new ByteBufferReader(cbuf).getUInt32();
    }

    private Long getCalculatedCRC32() {
        if (buf != null && buf.length >= CRC_LENGTH) {
            byte[] payload = new ByteBufferReader(buf).getBytes(buf.length - CRC_LENGTH);
            // buf does not keep the header, so the 6 header bytes are written again before the
            // payload, because the CRC covers the whole packet from "<;" on.
            byte[] packet = new ByteBufferBuilder(payload.length + HEADER_LENGTH)
                    .putBytes("<;".getBytes())
                    .putUInt16(cmd)
                    .putUInt16(len - CRC_LENGTH)
                    .putBytes(payload)
                    .bytes();

            CRC32 crc32 = new CRC32();
            crc32.update(packet, 0, packet.length);
            return crc32.getValue();
        }

        log("Can't calculate CRC32: cmd = %d, len = %d, buf = %s", cmd, len, buf == null ? "null" : ArrayUtils.toString(buf));
        return null;
    }

    private void log(String text, Object... args) {
        Timber.d(text, args);
    }

    @Override
    public String toString() {
        return "BinaryResponseBuffer{" +
                "cmd=" + cmd +
                ", len=" + len +
                ", buf(hex)=" + ArrayUtils.toString(buf) +
                '}';
    }
}
