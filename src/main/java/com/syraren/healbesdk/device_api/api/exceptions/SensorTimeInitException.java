/*
 * Unchecked exception with a fixed message that keeps the HBSensorState given; the state is not
 * put in the message, so null is accepted.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.structures.HBSensorState;

public class SensorTimeInitException extends RuntimeException {

    private final HBSensorState sensorState;

    public SensorTimeInitException(HBSensorState sensorState) {
        super("Sensor Time can't be set");
        this.sensorState = sensorState;
    }

    public HBSensorState getSensorState() {
        return sensorState;
    }
}
