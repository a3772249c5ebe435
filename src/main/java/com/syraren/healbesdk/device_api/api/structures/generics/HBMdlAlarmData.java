/*
 * Holds one alarm as a fixed 8-byte record of a one-byte id, a one-byte sleep quality, two-byte
 * minutes since midnight and four-byte flags, read and written in that order. The flags follow the
 * layout in ApiGenericConstants.Alarms.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

/**
 * Used in {@link ApiGenericConstants#TYPE_ID_ALARM_DATA_LIST}
 */
public class HBMdlAlarmData {
    public static final int SIZE = 8;

    /**
     * A short holds the unsigned byte so that values 0–255 stay non-negative.
     */
    public final short id; // uint8_t
    public final short sleepQuality; // uint8_t
    /**
     * For example, 07:30 is 7 × 60 + 30 = 450.
     */
    public final int minutesSinceMidnight;
    public final long flags;

    public HBMdlAlarmData(byte[] data) {
        ByteBufferReader r = new ByteBufferReader(data);
        this.id = r.getUInt8();
        this.sleepQuality = r.getUInt8();
        this.minutesSinceMidnight = r.getUInt16();
        this.flags = r.getUInt32();
    }

    /**
     * The casts narrow the int arguments to short without a range check.
     */
    public HBMdlAlarmData(int id, int sleepQuality, int minutesSinceMidnight, long flags) {
        this.id = (short) id;
        this.sleepQuality = (short) sleepQuality;
        this.minutesSinceMidnight = minutesSinceMidnight;
        this.flags = flags;
    }


    public byte[] getBytes() {
        return new ByteBufferBuilder(SIZE)
                .putUInt8(id)
                .putUInt8(sleepQuality)
                .putUInt16(minutesSinceMidnight)
                .putUInt32(flags)
                .bytes();
    }


    @Override
    public String toString() {
        return "{id: " + id + ", sleepQuality: " + sleepQuality + ", minutesSinceMidnight: " + minutesSinceMidnight +
                ", flags: " + flags + "}";
    }
}
