/*
 * Keeps a generic block's body as an opaque byte array, either parsed from a full block or given
 * together with a type identifier.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import java.util.Arrays;

public class HBMdlPrivateData extends HBGenericData {

    private static final int MAX_PRIVATE_DATA_BYTES = 120;

    private byte[] data;

    public HBMdlPrivateData(byte[] bb) {
        super(bb);
    }

    public HBMdlPrivateData(int dataType, byte[] data) {
        super(dataType);
        childParse(data);
    }

    @Override
    protected byte[] getChildBytes() {
        return data;
    }

    @Override
    protected int getChildSize() {
        return data.length;
    }

    @Override
    protected void childParse(byte[] b) {
        // A null body becomes an empty array, so data is never null. The raw-bytes path throws on
        // an empty body before reaching this method.
        if (b == null) data = new byte[0];
        else data = b;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Compares bodies by content. Because it takes HBMdlPrivateData rather than Object, it
     * overloads equals and leaves Object.equals unchanged.
     */
    public boolean equals(HBMdlPrivateData data) {
        return Arrays.equals(this.data, data.getData());
    }

    @Override
    public String toString() {
        return super.toString() + "{data: " + Arrays.toString(data) + '}';
    }
}
