/*
 * Encodes a screen orientation request as a 4-byte value. The private constructor limits the
 * values to 0 degrees, 180 degrees and toggle, which the three factory methods create.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;

public class HBDisplayOptions {

    private static final byte SC_ORIENTATION_0_DEGREES = 0;
    private static final byte SC_ORIENTATION_180_DEGREES = 1;
    private static final byte SC_TOGGLE_ORIENTATION = 2;

    private final byte cmd;

    private HBDisplayOptions(byte cmd) {
        this.cmd = cmd;
    }

    public static HBDisplayOptions toggle() {
        return new HBDisplayOptions(SC_TOGGLE_ORIENTATION);
    }

    public static HBDisplayOptions toDegrees0() {
        return new HBDisplayOptions(SC_ORIENTATION_0_DEGREES);
    }

    public static HBDisplayOptions toDegrees180() {
        return new HBDisplayOptions(SC_ORIENTATION_180_DEGREES);
    }

    public byte[] bytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(4);
        // The one-byte option is widened into a 32-bit field, so toggle writes the value 2 across
        // four bytes.
        builder.putUInt32(cmd);
        return builder.bytes();
    }
}
