/*
 * Carries the numeric status of a failed disconnection, available through getStatus and also in
 * the message.
 */
package com.syraren.healbesdk.device_api.exceptions;

public class DisconnectedFailException extends RuntimeException {
    private final int status;

    public DisconnectedFailException(int status) {
        super("Disconnected timeOut with status: " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
