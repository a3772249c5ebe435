/*
 * Carries a sensor time value and a timezone offset, encoded as two HB time values in 8 bytes.
 * Instances are decoded from bytes, built from values, or taken from the current clock, and
 * getBytes writes both fields in the order they are read.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;
import com.syraren.healbesdk.utils.dateutil.DateUtil;

public class HBSensorTime {

    private static final int SIZE = 8;

    public final int timestamp;
    public final int timezoneOffset;

    /**
     * Takes the current timestamp and UTC offset from DateUtil. The long timestamp is narrowed to
     * int by the cast.
     */
    public static HBSensorTime getCurrentLocal() {
        final int timestamp = (int) DateUtil.getCurrentTimestamp();
        final int timeUtcZoneOffset = DateUtil.getUtcOffset();
        return new HBSensorTime(timestamp, timeUtcZoneOffset);
    }

    /**
     * The timestamp is read first and the offset second. getBytes keeps the same order.
     */
    public HBSensorTime(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);
        timestamp = buffer.getHBTime();
        timezoneOffset = buffer.getHBTime();
    }

    public HBSensorTime(int timestamp, int timezoneOffset) {
        this.timestamp = timestamp;
        this.timezoneOffset = timezoneOffset;
    }

    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putHBTime(timestamp);
        builder.putHBTime(timezoneOffset);
        return builder.bytes();
    }

    @Override
    public String toString() {
        return "HBSensorTime{"
                + "timestamp=" + timestamp
                + ", timezoneOffset=" + timezoneOffset
                + "}";
    }
}
