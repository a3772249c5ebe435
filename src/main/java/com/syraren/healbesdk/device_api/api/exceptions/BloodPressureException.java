package com.syraren.healbesdk.device_api.api.exceptions;

/**
 * A blood-pressure measurement that gave no result, with the reason in {@link #getError()}.
 */
public class BloodPressureException extends RuntimeException {

    public enum Error {
        SENSOR_TAKEN_OFF,
        WRISTBAND_DISCONNECTED,
        WRONG_VALUE
    }

    private final Error error;

    public BloodPressureException(Error error) {
        super("Blood pressure measurement failed: " + error);
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
