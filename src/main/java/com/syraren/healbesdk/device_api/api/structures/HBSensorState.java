/*
 * Decodes the sensor's status block as ten consecutive 4-byte values: versions, flag words, time,
 * alarm and battery level. The byte array is logged on arrival. Accessors test single bits of
 * initFlags, and isSensorInitialized combines the first three.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ArrayUtils;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

import timber.log.Timber;

public class HBSensorState {

    public final long apiVersion;
    public final long fwVersion;
    public final long initFlags;
    public final long userInfoFlags;
    public final long userInfoUpdateFlags;
    public final long errorFlags;
    public final int timestamp;
    public final int timezoneOffset;
    public final int alarmClock;
    public final long batteryLevel;

    /**
     * Bit positions in initFlags: time 1, user info 2, model 4, running 8, reset 16 and taken off
     * 32, with core init at 64.
     */
    private static final long FLG_SYSTEM_TIME_INITIALIZED = 0b1;
    private static final long FLG_USER_INFO_INITIALIZED = FLG_SYSTEM_TIME_INITIALIZED << 1;
    private static final long FLG_MODEL_INITIALIZED = FLG_SYSTEM_TIME_INITIALIZED << 2;
    private static final long FLG_SENSOR_IS_RUNNING = FLG_SYSTEM_TIME_INITIALIZED << 3;
    private static final long FLG_RESET_REQUIRED = FLG_SYSTEM_TIME_INITIALIZED << 4;
    private static final long FLG_SENSOR_IS_TAKEN_OFF = FLG_SYSTEM_TIME_INITIALIZED << 5;
    private static final long FLG_CORE_INIT_COMPLETED = FLG_SYSTEM_TIME_INITIALIZED << 6;

    /**
     * Reads ten fields in fixed order, and the same order is assumed by every field that follows.
     */
    public HBSensorState(byte[] bytes) {
        final ByteBufferReader buffer = new ByteBufferReader(bytes);

        log("received: %s", ArrayUtils.toString(bytes));

        apiVersion = buffer.getUInt32();
        fwVersion = buffer.getUInt32();
        initFlags = buffer.getUInt32();
        userInfoFlags = buffer.getUInt32();
        userInfoUpdateFlags = buffer.getUInt32();
        errorFlags = buffer.getUInt32();
        // Time, offset and alarm are read as signed values, unlike the unsigned flag words before
        // them.
        timestamp = buffer.getInt32();
        timezoneOffset = buffer.getInt32();
        alarmClock = buffer.getInt32();
        batteryLevel = buffer.getUInt32();
    }

    @Override
    public String toString() {
        return "{"
                + "apiVersion: " + apiVersion
                + ", fwVersion: " + fwVersion
                + ", initFlags: " + initFlags
                + ", userInfoFlags: " + userInfoFlags
                + ", userInfoUpdateFlags: " + userInfoUpdateFlags
                + ", errorFlags: " + errorFlags
                + ", timestamp: " + timestamp
                + ", timezoneOffset: " + timezoneOffset
                + ", alarmClock: " + alarmClock
                + ", batteryLevel: " + batteryLevel
                + "}";
    }

    /**
     * Logs each of the three bits, then requires all three. For example, initFlags 0b011 (model
     * bit missing) returns false.
     */
    public boolean isSensorInitialized() {
        log("system time initialized = %s", isSystemTimeInitialized());
        log("user info initialized = %s", isUserInfoInitialized());
        log("model initialized = %s", isModelInitialized());
        return isSystemTimeInitialized() && isUserInfoInitialized() && isModelInitialized();
    }

    public boolean isSystemTimeInitialized() {
        return (this.initFlags & FLG_SYSTEM_TIME_INITIALIZED) > 0;
    }

    public boolean isUserInfoInitialized() {
        return (this.initFlags & FLG_USER_INFO_INITIALIZED) > 0;
    }

    public boolean isModelInitialized() {
        return (this.initFlags & FLG_MODEL_INITIALIZED) > 0;
    }

    public boolean isSensorRunning() {
        return (this.initFlags & FLG_SENSOR_IS_RUNNING) > 0;
    }

    public boolean isResetRequired() {
        return (this.initFlags & FLG_RESET_REQUIRED) > 0;
    }

    /**
     * True when bit 5 of initFlags (value 32) is set.
     */
    public boolean isSensorTakenOf() {
        return (this.initFlags & FLG_SENSOR_IS_TAKEN_OFF) > 0;
    }

    private void log(String format, Object... args) {
        Timber.d(format, args);
    }
}
