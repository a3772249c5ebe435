/*
 * Holds the hydration settings block exchanged with the sensor. It is built either by decoding
 * bytes or from separate values, and getBytes encodes it again in the same field order. The
 * reserved byte only keeps the layout aligned and is zero when built from values.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBHydrationSettings {

    /**
     * Encoded length: the five fields written in getBytes take 2 + 1 + 1 + 2 + 2 = 8 bytes.
     */
    private static final int SIZE = 8;

    public final int glassVolume;
    public final short vibroSignal;
    public final short reserved; // describes empty byte in struct used only for padding
    public final int restTimeStart;
    public final int restTimeDuration;

    /**
     * Reads the fields strictly in layout order, so moving one call shifts every field after it.
     */
    public HBHydrationSettings(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);

        glassVolume = buffer.getUInt16();
        vibroSignal = buffer.getUInt8();
        reserved = buffer.getUInt8();
        restTimeStart = buffer.getUInt16();
        restTimeDuration = buffer.getUInt16();
    }

    public HBHydrationSettings(int glassVolume, short vibroSignal, int restTimeStart, int restTimeDuration) {
        this.glassVolume = glassVolume;
        this.vibroSignal = vibroSignal;
        this.restTimeStart = restTimeStart;
        this.restTimeDuration = restTimeDuration;
        // Zero fills the padding byte, so a block built from values always encodes a zero there.
        this.reserved = 0;
    }

    /**
     * Must write the fields in the same order the byte constructor reads them, so any layout
     * change has to be made in both places.
     */
    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt16(glassVolume);
        builder.putUInt8(vibroSignal);
        builder.putUInt8(reserved);
        builder.putUInt16(restTimeStart);
        builder.putUInt16(restTimeDuration);
        return builder.bytes();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also returns false for a null argument.
        if (!(o instanceof HBHydrationSettings)) return false;
        final HBHydrationSettings that = (HBHydrationSettings) o;
        return glassVolume == that.glassVolume
                && vibroSignal == that.vibroSignal
                && restTimeStart == that.restTimeStart
                && restTimeDuration == that.restTimeDuration;
    }

    @Override
    public int hashCode() {
        int result = glassVolume;
        result = 31 * result + vibroSignal;
        result = 31 * result + reserved;
        result = 31 * result + restTimeStart;
        result = 31 * result + restTimeDuration;
        return result;
    }

    @Override
    public String toString() {
        return "{"
                + "glassVolume: " + glassVolume
                + ", vibroSignal: " + vibroSignal
                + ", restTimeStart: " + restTimeStart
                + ", restTimeDuration: " + restTimeDuration
                + "}";
    }
}
