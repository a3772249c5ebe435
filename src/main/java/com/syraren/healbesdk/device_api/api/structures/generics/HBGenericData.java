/*
 * Frames a generic block as a two-byte type identifier followed by a body that subclasses supply
 * through childParse, getChildBytes and getChildSize. Parsing reads the identifier, rejects an
 * empty body and passes the rest to childParse.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import com.syraren.healbesdk.device_api.api.exceptions.EmptyBodyException;
import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBGenericData {

    public static int GENERIC_DATA_TYPE_SIZE = 2;

    public final int dataType;

    public static HBGenericData type(int dataType) {
        return new HBGenericData(dataType);
    }

    public HBGenericData(byte[] buff) {
        ByteBufferReader reader = new ByteBufferReader(buff);
        this.dataType = reader.getUInt16();
        byte[] bb = reader.getTail();
        if (bb == null || bb.length == 0) {
            throw new EmptyBodyException(this);
        }
        // This call runs inside the superclass constructor, before subclass field initializers, so
        // any field that childParse sets must have no initializer or it would be overwritten.
        childParse(bb);
    }

    protected HBGenericData(int dataType) {
        this.dataType = dataType;
    }

    protected void childParse(byte[] bb) {}

    protected byte[] getChildBytes() {
        return new byte[0];
    }

    protected int getChildSize() {
        return 0;
    }

    public byte[] getBytes() {
        // The capacity is 2 + getChildSize, so a subclass's size must equal the length of its
        // getChildBytes.
        return new ByteBufferBuilder(2 + getChildSize())
                .putUInt16(dataType)
                .putBytes(getChildBytes())
                .bytes();
    }

    @Override
    public String toString() {
        return "{dataType: " + dataType + '}';
    }
}
