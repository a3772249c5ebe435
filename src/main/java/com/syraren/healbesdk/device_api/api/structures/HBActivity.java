/*
 * Parses one activity log record. A 16-byte header holds the index, timestamp, timezone, format
 * version, record type and a reserved byte, and log data follows whose length is recordSize minus
 * the header. Unlike HBFileData, the record has no CRC trailer.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

import java.util.Locale;

public class HBActivity extends HBBaseFileData {

    private final static int HEADER_SIZE = 16;

    private final int logDataLength;

    private long recIdx;
    private long timestamp;
    private long timezone;
    private int formatVersion;
    private short recordType;
    private short reserved2;
    private byte[] logData;

    public HBActivity(int recordSize, byte[] data) {
        // Must be set before parse, which reads exactly this many log bytes; for example,
        // recordSize 64 leaves 48 bytes.
        logDataLength = recordSize - HEADER_SIZE;
        parse(data);
    }

    private void parse(byte[] data) {
        ByteBufferReader reader = new ByteBufferReader(data);
        recIdx = reader.getUInt32();
        timestamp = reader.getUInt32();
        timezone = reader.getUInt32();
        formatVersion = reader.getUInt16();
        recordType = reader.getUInt8();
        reserved2 = reader.getUInt8();
        // Reads logDataLength bytes after the header; any bytes in data beyond that are not read.
        logData = reader.getBytes(logDataLength);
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
        // Prints the length of the log data, not its contents.
        return String.format(Locale.getDefault(), "{recIdx: %d, timestamp: %d, timezone: %d, formatVersion: %d, recordType: %d, reserved2: %d, logData.len: %d}",
                recIdx, timestamp, timezone, formatVersion, recordType, reserved2, logDataLength);
    }
}
