/*
 * Holds a file read request, made of a file number and a start address, and converts it to and
 * from its 6-byte wire form. Both the byte constructor and getBytes use the order 16-bit file
 * number, then 32-bit address. This is the reverse of the field order HBFileSize reads.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBFileRequestParams {

    private final static int SIZE = 6;

    private final int fileNo;
    private final long startAddress;

    public HBFileRequestParams(int fileNo, long startAddress) {
        this.fileNo = fileNo;
        this.startAddress = startAddress;
    }

    public HBFileRequestParams(byte[] bytes) {
        ByteBufferReader reader = new ByteBufferReader(bytes);
        fileNo = reader.getUInt16();
        startAddress = reader.getUInt32();
    }

    public int getFileNo() {
        return fileNo;
    }

    public long getStartAddress() {
        return startAddress;
    }

    public byte[] getBytes() {
        // Exactly SIZE bytes: 2 for the file number plus 4 for the address.
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt16(fileNo);
        builder.putUInt32(startAddress);

        return builder.bytes();
    }

    @Override
    public String toString() {
        return "HBFileRequestParams{" +
                "fileNo=" + fileNo +
                ", startAddress=" + startAddress +
                '}';
    }
}
