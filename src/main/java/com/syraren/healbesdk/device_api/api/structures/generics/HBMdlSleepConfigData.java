/*
 * Holds a sleep configuration record as a fixed 12-byte payload on top of HBGenericData. The
 * byte-array constructor passes raw input to the superclass, while the value constructor sets the
 * fields directly. getChildBytes and childParse write and read the same order: a uint16 duration,
 * three uint16 slots and a uint32 tag.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

/*
    Layout: uint16 userDefinedSleepDuration, three reserved uint16 fields, uint32 tag.
 */


public class HBMdlSleepConfigData extends HBGenericData {
    /**
     * 12 = 2 for the duration + 3 × 2 for the reserved slots + 4 for the tag; getChildBytes and
     * childParse must both follow this layout.
     */
    private static final int SIZE = 12;

    private int userDefinedSleepDuration;
    private long tag;

    public HBMdlSleepConfigData(byte[] input) {
        super(input);
    }

    @Override
    protected byte[] getChildBytes() {
        return new ByteBufferBuilder(SIZE)
                .putUInt16(userDefinedSleepDuration)
                .putUInt16(0)
                .putUInt16(0)
                .putUInt16(0)
                .putUInt32(tag)
                .bytes();
    }

    public HBMdlSleepConfigData(int userDefinedSleepDuration, long tag) {
        super(33794);
        this.userDefinedSleepDuration = userDefinedSleepDuration;
        this.tag = tag;
    }

    @Override
    protected void childParse(byte[] array) {
        ByteBufferReader reader = new ByteBufferReader(array);
        userDefinedSleepDuration = reader.getUInt16();
        // The three reserved values are read and discarded only to move the reader forward, so the
        // tag is taken from byte offset 8.
        reader.getUInt16();
        reader.getUInt16();
        reader.getUInt16();
        tag = reader.getUInt32();
    }

    public int getUserDefinedSleepDuration() {
        return userDefinedSleepDuration;
    }

    public long getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "userDefinedSleepDuration: " + userDefinedSleepDuration +
                ", tag: " + tag +
                '}';
    }

    @Override
    protected int getChildSize() {
        return SIZE;
    }

}
