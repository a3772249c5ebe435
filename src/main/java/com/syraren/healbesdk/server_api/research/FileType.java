/*
 * Lists research file types, each with its own int code, and maps device file codes onto them.
 */
package com.syraren.healbesdk.server_api.research;

public enum FileType {

    TYPE_UNKNOWN(-1),
    TYPE_DATA_CONTAINER(4),
    TYPE_ACC_METER_DAT_FILE(6),
    TYPE_REDUCED_ACTIVITY_FILE(9);


    private final int type;

    FileType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    /**
     * Device codes differ from the enum's own codes: 3 gives code 9, 21 gives code 4, and any
     * other value gives -1.
     */
    public static FileType convertFromDeviceFileType(int dataContainerFileType) {
        switch (dataContainerFileType) {
            case 3:
                return TYPE_REDUCED_ACTIVITY_FILE;
            case 21:
                return TYPE_DATA_CONTAINER;
            default:
                return TYPE_UNKNOWN;
        }
    }

}
