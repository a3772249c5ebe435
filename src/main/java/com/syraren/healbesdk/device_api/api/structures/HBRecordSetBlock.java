/*
 * Describes a record range like HBRecordSet, plus a numInBlock value, in an 8-byte layout. That
 * layout is a 4-byte start index followed by two 2-byte counts. Decoding and getBytes use the same
 * field order.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBRecordSetBlock {

    /**
     * 4 + 2 + 2 bytes for startIndex, numRecs and numInBlock.
     */
    private static final int SIZE = 8;

    private final long startIndex;
    private final int numRecs;
    private final int numInBlock;

    /**
     * Reads startIndex, then numRecs, then numInBlock, which is the only order getBytes writes.
     */
    public HBRecordSetBlock(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);

        startIndex = buffer.getUInt32();
        numRecs = buffer.getUInt16();
        numInBlock = buffer.getUInt16();
    }

    public HBRecordSetBlock(long startIndex, int numRecs, int numInBlock) {
        this.startIndex = startIndex;
        this.numRecs = numRecs;
        this.numInBlock = numInBlock;
    }

    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt32(startIndex);
        builder.putUInt16(numRecs);
        builder.putUInt16(numInBlock);
        return builder.bytes();
    }

    @Override
    public String toString() {
        return "HBRecordSetBlock{"
                + "startIndex=" + startIndex
                + ", numRecs=" + numRecs
                + ", numInBlock=" + numInBlock
                + "}";
    }
}
