/*
 * Keeps the parsed body as raw bytes, so getBytes writes back the same identifier and body that
 * were read.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

public class HBGenericDataRaw extends HBGenericData {

    private byte[] buffer;

    public HBGenericDataRaw(byte[] bb) {
        super(bb);
    }

    @Override
    protected void childParse(byte[] bb) {
        buffer = bb;
    }

    @Override
    protected byte[] getChildBytes() {
        return buffer;
    }

    @Override
    protected int getChildSize() {
        return buffer == null ? 0 : buffer.length;
    }

    public byte[] getData() {
        return buffer;
    }
}
