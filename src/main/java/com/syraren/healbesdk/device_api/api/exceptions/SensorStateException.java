/*
 * Unchecked exception that keeps an HBSensorState for callers and embeds its toString in the
 * message, so a null state fails on construction.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.structures.HBSensorState;

public class SensorStateException extends RuntimeException {

    private final HBSensorState sensorState;

    public SensorStateException(final HBSensorState sensorState) {
        super("SensorState received: " + sensorState.toString());
        this.sensorState = sensorState;
    }

    public HBSensorState getSensorState() {
        return sensorState;
    }
}
