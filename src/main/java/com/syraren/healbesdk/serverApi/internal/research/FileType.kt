/*
 * Pairs each research file kind with a fixed integer code.
 */
package com.syraren.healbesdk.serverApi.internal.research

enum class FileType(val type: Int) {
    /**
     * Code -1 marks an unrecognized file kind.
     */
    TYPE_UNKNOWN(-1),
    TYPE_DATA_CONTAINER(2 * 2),
    TYPE_ACC_METER_DAT_FILE(3 * 2),
    TYPE_REDUCED_ACTIVITY_FILE(3 * 3)
}
