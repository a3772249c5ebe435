/*
 * Carries the alarm configuration as a generic block whose body is 8 bytes: enabledAlarms and
 * maxNumberOfAlarms as unsigned 16-bit values, followed by two 16-bit zero words. Parsing reads
 * only the first two values, and serializing always writes zeros into the last four bytes.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBMdlAlarmsConfigData extends HBGenericData {

    private static final int SIZE = 8;

    private int enabledAlarms; // Defines which alarms are enabled
    private int maxNumberOfAlarms; // Defines how many alarms can be active simultaneously

    public HBMdlAlarmsConfigData(byte[] bb) {
        super(bb);
    }

    @Override
    protected void childParse(byte[] bb) {
        ByteBufferReader reader = new ByteBufferReader(bb);
        enabledAlarms = reader.getUInt16();
        maxNumberOfAlarms = reader.getUInt16();
    }

    public HBMdlAlarmsConfigData(int enabledAlarms, int maxNumberOfAlarms) {
        // Outgoing blocks use TYPE_ID_ALARMS_CONFIG_DATA, which is 0x8700 + 2 = 0x8702.
        super(ApiGenericConstants.TYPE_ID_ALARMS_CONFIG_DATA);
        this.enabledAlarms = enabledAlarms;
        this.maxNumberOfAlarms = maxNumberOfAlarms;
    }

    @Override
    protected byte[] getChildBytes() {
        return new ByteBufferBuilder(SIZE)
                .putUInt16(enabledAlarms)
                .putUInt16(maxNumberOfAlarms)
                .putUInt16(0) // unused at the moment
                .putUInt16(0) // unused at the moment
                .bytes();
    }

    public int getEnabledAlarms() {
        return enabledAlarms;
    }

    public int getMaxNumberOfAlarms() {
        return maxNumberOfAlarms;
    }

    @Override
    public String toString() {
        return super.toString() +
                "{enabledAlarms=" + enabledAlarms +
                ", maxNumberOfAlarms=" + maxNumberOfAlarms +
                '}';
    }

    @Override
    protected int getChildSize() {
        // Four 16-bit values make 8 bytes, the same length as the buffer built in getChildBytes.
        return SIZE;
    }
}
