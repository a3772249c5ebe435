/*
 * Combines the extended range, with maxTimeDiff, and the block count into one 10-byte layout. The
 * fields are ordered start index, record count, maxTimeDiff and numInBlock. Both constructors and
 * getBytes follow that order, and toString prints all four fields.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBRecordSetExBlock {

    /**
     * 4 + 2 + 2 + 2 bytes for the four fields.
     */
    private static final int SIZE = 10;

    private final long startIndex;
    private final int numRecs;
    private final int maxTimeDiff;
    private final int numInBlock;

    /**
     * maxTimeDiff sits before numInBlock here, unlike HBRecordSetBlock where numInBlock directly
     * follows numRecs.
     */
    public HBRecordSetExBlock(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);

        startIndex = buffer.getUInt32();
        numRecs = buffer.getUInt16();
        maxTimeDiff = buffer.getUInt16();
        numInBlock = buffer.getUInt16();
    }

    public HBRecordSetExBlock(long startIndex, int numRecs, int maxTimeDiff, int numInBlock) {
        this.startIndex = startIndex;
        this.numRecs = numRecs;
        this.maxTimeDiff = maxTimeDiff;
        this.numInBlock = numInBlock;
    }

    /**
     * Writes the four fields in the order the byte constructor reads them.
     */
    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt32(startIndex);
        builder.putUInt16(numRecs);
        builder.putUInt16(maxTimeDiff);
        builder.putUInt16(numInBlock);
        return builder.bytes();
    }

    @Override
    public String toString() {
        return "HBRecordSetExBlock{"
                + "startIndex=" + startIndex
                + ", numRecs=" + numRecs
                + ", maxTimeDiff=" + maxTimeDiff
                + ", numInBlock=" + numInBlock
                + "}";
    }
}
