/*
 * Reports failed notification setup for one characteristic, keeping its UUID and numeric status;
 * the message embeds both.
 */
package com.syraren.healbesdk.device_api.exceptions;

import java.util.UUID;

public class SetNotificationFailException extends RuntimeException {
    private final int status;
    private final UUID uuid;

    public SetNotificationFailException(UUID uuid, int status) {
        super("Set notification for " + uuid + " was timeOut with status: " + status);
        this.status = status;
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public UUID getUuid() {
        return uuid;
    }
}
