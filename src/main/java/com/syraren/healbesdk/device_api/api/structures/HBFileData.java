/*
 * Parses one file log record and checks its integrity. The record is a 16-byte header, then log
 * data, then a trailing 4-byte CRC32. The constructor first parses the fields, then computes a
 * CRC32 over the first recordSize minus 4 bytes of the same array, and isCRC32Ok reports whether
 * the stored and computed values agree.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

import java.util.Locale;
import java.util.zip.CRC32;

public class HBFileData extends HBBaseFileData {

    private final static int HEADER_SIZE = 16;
    private final static int CRC_SIZE = 4;

    private final int recordSize;
    private final int logDataLength;

    private long recIdx;
    private long timestamp;
    private long timezone;
    private int formatVersion;
    private short recordType;
    private short reserved1;
    private byte[] logData;
    private long crc32;
    private long calcCRC32;

    public HBFileData(int recordSize, byte[] data) {
        this.recordSize = recordSize;
        // The log data fills whatever the header and CRC leave, so recordSize 64 gives 44 bytes.
        // recordSize must be assigned first because both parse and calcCRC32 depend on it.
        logDataLength = recordSize - HEADER_SIZE - CRC_SIZE;
        parse(data);
        calcCRC32(data);
    }

    private void parse(byte[] data) {
        ByteBufferReader reader = new ByteBufferReader(data);
        recIdx = reader.getUInt32();
        timestamp = reader.getUInt32();
        timezone = reader.getUInt32();
        formatVersion = reader.getUInt16();
        recordType = reader.getUInt8();
        reserved1 = reader.getUInt8();
        logData = reader.getBytes(logDataLength);
        // The stored checksum sits directly after the log data, at offset recordSize minus 4.
        crc32 = reader.getUInt32();
    }

    private void calcCRC32(byte[] data) {
        // A new reader starts again at offset 0, so the checksum covers the header and log data,
        // for example bytes 0..59 when recordSize is 64.
        ByteBufferReader reader = new ByteBufferReader(data);
        byte[] calcArr = reader.getBytes(recordSize - CRC_SIZE);
        CRC32 crc32 = new CRC32();
        crc32.update(calcArr, 0, calcArr.length);
        calcCRC32 = crc32.getValue();
    }

    /**
     * Compares the stored and computed checksums as long values.
     */
    public boolean isCRC32Ok() {
        return crc32 == calcCRC32;
    }

    @Override
    public long getRecIdx() {
        return recIdx;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Calls isCRC32Ok so the text also shows whether the record passed the check.
        return String.format(Locale.getDefault(), "{recIdx: %d, timestamp: %d, timezone: %d, formatVersion: %d, recordType: %d, reserved1: %d, logData.len: %d, crc32: %d, isCRC32Ok: %s}",
                recIdx, timestamp, timezone, formatVersion, recordType, reserved1, logDataLength, crc32, isCRC32Ok());
    }
}
