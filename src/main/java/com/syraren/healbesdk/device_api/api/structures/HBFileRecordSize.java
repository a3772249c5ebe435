/*
 * Parses the record-size reply for a file: a 32-bit record size followed by a 16-bit file number,
 * six bytes in that order.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBFileRecordSize {

    private final long recordSize;
    private final int fileNo;

    public HBFileRecordSize(byte[] data) {
        ByteBufferReader reader = new ByteBufferReader(data);
        recordSize = reader.getUInt32();
        fileNo = reader.getUInt16();
    }

    public int getFileNo() {
        return fileNo;
    }

    public long getRecordSize() {
        return recordSize;
    }

    @Override
    public String toString() {
        return "{recordSize: " + recordSize +
                ", fileNo: " + fileNo + "}";
    }
}
