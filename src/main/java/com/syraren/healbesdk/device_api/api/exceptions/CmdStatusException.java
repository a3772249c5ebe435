/*
 * Wraps a command-status reply in an unchecked exception, parsing the raw body into an HBCmdStatus
 * that the message describes and getCmdStatus returns.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;

public class CmdStatusException extends RuntimeException {

    private final HBCmdStatus cmdStatus;

    public CmdStatusException(byte[] body) {
        super("CmdStatus received: " + ExceptionBodyResolver.desc(new HBCmdStatus(body)));
        cmdStatus = new HBCmdStatus(body);
    }

    public HBCmdStatus getCmdStatus() {
        return cmdStatus;
    }
}
