/*
 * Parses a file size reply: a 32-bit file size followed by a 16-bit file number, the same six-byte
 * layout HBFileRecordSize reads.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBFileSize {

    private final long fileSize;
    private final int fileNo;

    public HBFileSize(byte[] data) {

        ByteBufferReader reader = new ByteBufferReader(data);
        fileSize = reader.getUInt32();
        fileNo = reader.getUInt16();
    }

    public int getFileNo() {
        return fileNo;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        return "{fileSize: " + fileSize +
                ", fileNo: " + fileNo + "}";
    }
}
