/*
 * Wraps a serialized record set behind a caller-chosen type identifier so it can be sent as a
 * generic block. Each constructor serializes the set once and keeps those bytes, which
 * getChildBytes returns and getChildSize measures. The packed factories do the same but return the
 * base type. No constructor parses bytes, so instances come only from a set.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import com.syraren.healbesdk.device_api.api.structures.HBRecordSet;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSetBlock;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSetEx;
import com.syraren.healbesdk.device_api.api.structures.HBRecordSetExBlock;

public class HBGenericDataRecordSet extends HBGenericData {

    public static HBGenericData packed(int type, HBRecordSet set) {
        return new HBGenericDataRecordSet(type, set);
    }

    public static HBGenericData packed(int type, HBRecordSetEx set) {
        return new HBGenericDataRecordSet(type, set);
    }

    public static HBGenericData packed(int type, HBRecordSetBlock set) {
        return new HBGenericDataRecordSet(type, set);
    }

    public static HBGenericData packed(int type, HBRecordSetExBlock set) {
        return new HBGenericDataRecordSet(type, set);
    }

    private final byte[] data;

    public HBGenericDataRecordSet(int dataType, HBRecordSet set) {
        super(dataType);
        data = set.getBytes();
    }

    public HBGenericDataRecordSet(int dataType, HBRecordSetEx set) {
        super(dataType);
        data = set.getBytes();
    }

    public HBGenericDataRecordSet(int dataType, HBRecordSetBlock set) {
        super(dataType);
        data = set.getBytes();
    }

    public HBGenericDataRecordSet(int dataType, HBRecordSetExBlock set) {
        super(dataType);
        data = set.getBytes();
    }

    @Override
    protected byte[] getChildBytes() {
        return data;
    }

    @Override
    protected int getChildSize() {
        return data.length;
    }
}
