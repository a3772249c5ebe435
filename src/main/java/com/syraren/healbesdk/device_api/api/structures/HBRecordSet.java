/*
 * Describes a range of records as a start index and a count, packed into 6 bytes. It is built from
 * raw bytes or from values and encoded back by getBytes in the same order.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBRecordSet {

    private static final int SIZE = 6;

    /**
     * A long because an unsigned 32-bit index can exceed Integer.MAX_VALUE. For example,
     * 0xFFFFFFFF is 4294967295.
     */
    private final long startIndex;
    /**
     * An unsigned 16-bit count, 0 to 65535, which fits in an int.
     */
    private final int numRecs;

    public HBRecordSet(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);

        startIndex = buffer.getUInt32();
        numRecs = buffer.getUInt16();
    }

    public HBRecordSet(long startIndex, int numRecs) {
        this.startIndex = startIndex;
        this.numRecs = numRecs;
    }

    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt32(startIndex);
        builder.putUInt16(numRecs);
        return builder.bytes();
    }

    @Override
    public String toString() {
        return "HBRecordSet{"
                + "startIndex=" + startIndex
                + ", numRecs=" + numRecs
                + "}";
    }
}
