/*
 * Reports a failed read of one characteristic, keeping its UUID and numeric status for callers to
 * branch on; the message embeds both.
 */
package com.syraren.healbesdk.device_api.exceptions;

import java.util.UUID;

public class CharacteristicReadFailException extends RuntimeException {
    private final int status;
    private final UUID uuid;

    public CharacteristicReadFailException(UUID uuid, int status) {
        super("Characteristic " + uuid + "read timeOut with status: " + status);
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
