/*
 * Parses the status block a device returns for a command: a 16-bit command code, a 32-bit status,
 * and a 32-bit data type id when the body is longer than 6 bytes. BaseService.checkType uses
 * isSucceeded and the COMMAND_NOT_SUPPORTED code to choose which error to raise.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBCmdStatus {

    private static final int SIZE = 6;
    private static final int SIZE_EX = 10;

    public static final int COMMAND_SUCCEEDED = 0;
    public static final int COMMAND_FAILED = 1;
    public static final int COMMAND_BODY_TOO_SHORT = 2;
    public static final int COMMAND_BODY_TOO_LONG = 4;
    public static final int COMMAND_IN_PROGRESS = 8;
    /**
     * statusToString matches only these exact values, so a combined code such as 3 yields an empty
     * string.
     */
    public static final int COMMAND_NOT_SUPPORTED = 128;


    public final int cmd;
    public final long status;
    public final long dataTypeId;

    public HBCmdStatus(byte[] data) {
        if (data != null) {
            ByteBufferReader reader = new ByteBufferReader(data);
            cmd = reader.getUInt16();
            status = reader.getUInt32();
            // A 6-byte body carries no data type id, which then defaults to 0.
            if (data.length > SIZE) {
                dataTypeId = reader.getUInt32();
            } else {
                dataTypeId = 0;
            }
        } else {
            // A null body becomes a failed status for command 0, so isSucceeded returns false.
            cmd = 0;
            status = HBCmdStatus.COMMAND_FAILED;
            dataTypeId = 0;
        }
    }

    private HBCmdStatus() {
        cmd = 0;
        status = COMMAND_SUCCEEDED;
        dataTypeId = 0;
    }

    /**
     * Builds a succeeded status without parsing any bytes.
     */
    public static HBCmdStatus success() {
        return new HBCmdStatus();
    }

    public boolean isSucceeded() {
        return status == COMMAND_SUCCEEDED;
    }

    @Override
    public String toString() {
        return "{cmd: " + cmd +
                ", status: " + status + "(" + statusToString() + ")," +
                " dataTypeId: " + dataTypeId + "}";
    }

    public String statusToString() {
        // The long status is cast to int for the switch; any unmatched value returns an empty
        // string.
        switch ((int) status) {
            case COMMAND_SUCCEEDED: return "COMMAND SUCCEEDED";
            case COMMAND_FAILED: return "COMMAND FAILED";
            case COMMAND_BODY_TOO_SHORT: return "COMMAND BODY TOO SHORT";
            case COMMAND_BODY_TOO_LONG: return "COMMAND BODY TOO LONG";
            case COMMAND_IN_PROGRESS: return "COMMAND IN PROGRESS";
            case COMMAND_NOT_SUPPORTED: return "COMMAND NOT SUPPORTED";
            default: return "";
        }
    }
}
