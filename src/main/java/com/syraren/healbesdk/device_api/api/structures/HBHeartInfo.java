/*
 * Parses an 8-byte heart reading: a signed 32-bit timestamp, then hr, br, psEstimate and
 * pdEstimate as one unsigned byte each.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBHeartInfo {

    public final int timestamp;
    public final short hr;
    public final short br;
    public final short psEstimate;
    public final short pdEstimate;

    public HBHeartInfo(byte[] data) {
        ByteBufferReader reader = new ByteBufferReader(data);
        // Read with getInt32 into an int, unlike the timestamps of the file records, which are
        // read with getUInt32 into longs.
        this.timestamp = reader.getInt32();
        this.hr = reader.getUInt8();
        this.br = reader.getUInt8();
        this.psEstimate = reader.getUInt8();
        this.pdEstimate = reader.getUInt8();
    }

    @Override
    public String toString() {
        return "{timestamp: " + timestamp +
                ", hr: " + hr +
                ", br: " + br +
                ", Ps_estimate: " + psEstimate +
                ", Pd_estimate: " + pdEstimate + "}";
    }
}
