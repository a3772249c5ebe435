/*
 * Carries the numeric status of a failed service discovery, available through getStatus and also
 * in the message.
 */
package com.syraren.healbesdk.device_api.exceptions;

public class ServiceDiscoverFailException extends RuntimeException {
    private final int status;

    public ServiceDiscoverFailException(int status) {
        super("Service discover fail with status: " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
