/*
 * Carries the numeric status of a failed connection attempt, available through getStatus and also
 * in the message.
 */
package com.syraren.healbesdk.device_api.exceptions;

public class ConnectedFailException extends RuntimeException {
    private final int status;

    public ConnectedFailException(int status) {
        super("Connected timeOut with status: " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
