/*
 * Parses a short activity record in this order: a 32-bit record index, a timestamp and a timezone
 * both read with getHBTime, and a one-byte activity type. The index and timestamp are exposed
 * through HBBaseFileData.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBActivityReduced extends HBBaseFileData {

    private long recIdx;
    private long timestamp;
    private long timezone;
    private short activityType;

    public HBActivityReduced(byte[] data) {
        ByteBufferReader reader = new ByteBufferReader(data);
        recIdx = reader.getUInt32();
        // Both time values use getHBTime rather than the getUInt32 used in HBActivity, so their
        // width follows that reader method.
        timestamp = reader.getHBTime();
        timezone = reader.getHBTime();
        activityType = reader.getUInt8();
    }

    @Override
    public long getRecIdx() {
        return recIdx;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "HBActivityReduced{" +
                "recIdx=" + recIdx +
                ", timestamp=" + timestamp +
                ", timezone=" + timezone +
                ", activityType=" + activityType +
                '}';
    }
}
