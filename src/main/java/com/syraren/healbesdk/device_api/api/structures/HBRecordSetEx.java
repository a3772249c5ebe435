/*
 * Describes a record range with an added maxTimeDiff field, packed as a 4-byte start index and two
 * 2-byte values in 8 bytes. It can be decoded or built from values, but unlike its siblings it has
 * no toString.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBRecordSetEx {

    /**
     * 4 + 2 + 2 bytes for startIndex, numRecs and maxTimeDiff.
     */
    private static final int SIZE = 8;

    private final long startIndex;
    private final int numRecs;
    private final int maxTimeDiff;

    /**
     * The field order here matches getBytes: index, count, then maxTimeDiff.
     */
    public HBRecordSetEx(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);

        startIndex = buffer.getUInt32();
        numRecs = buffer.getUInt16();
        maxTimeDiff = buffer.getUInt16();
    }

    public HBRecordSetEx(long startIndex, int numRecs, int maxTimeDiff) {
        this.startIndex = startIndex;
        this.numRecs = numRecs;
        this.maxTimeDiff = maxTimeDiff;
    }

    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt32(startIndex);
        builder.putUInt16(numRecs);
        builder.putUInt16(maxTimeDiff);
        return builder.bytes();
    }
}
