/*
 * Represents a sensor control command as a single code serialized into a 2-byte unsigned value.
 * Predefined instances cover stopping, starting and resetting the sensor, switching to base
 * firmware, erasing functional firmware and measuring blood pressure. The public constructor also
 * accepts codes outside this set.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;

public class HBControlCmd {

    private static final int SIZE = 2;

    private static final int CMD_CODE_MEASURE_BLOOD_PRESSURE = 0x28;
    private static final int CMD_CODE_STOP_SENSOR = 0x00;
    private static final int CMD_CODE_START_SENSOR = 0x01;
    private static final int CMD_CODE_RESET_SENSOR = 0x02;
    private static final int CMD_CODE_SWITCH_TO_BASE_FW = 0x03;
    private static final int CMD_CODE_ERASE_FUNC_FW = 0x04;


    /* Special HB command to measure blood pressure */
    public final static HBControlCmd MEASURE_PRESSURE = new HBControlCmd(CMD_CODE_MEASURE_BLOOD_PRESSURE);

    public final static HBControlCmd STOP_SENSOR = new HBControlCmd(CMD_CODE_STOP_SENSOR);

    public final static HBControlCmd START_SENSOR = new HBControlCmd(CMD_CODE_START_SENSOR);

    public final static HBControlCmd RESET_SENSOR = new HBControlCmd(CMD_CODE_RESET_SENSOR);

    public final static HBControlCmd SWITCH_TO_BASE_FW = new HBControlCmd(CMD_CODE_SWITCH_TO_BASE_FW);

    public final static HBControlCmd ERASE_FUNC_FW = new HBControlCmd(CMD_CODE_ERASE_FUNC_FW);

    public final int code;

    /**
     * There is no range check; getBytes writes the code with putUInt16, so codes are expected to
     * fit in 0..65535.
     */
    public HBControlCmd(int code) {
        this.code = code;
    }

    /**
     * Builds a fresh 2-byte array on each call; for example, MEASURE_PRESSURE yields the value
     * 0x28 in two bytes.
     */
    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);
        builder.putUInt16(code);

        return builder.bytes();
    }
}
