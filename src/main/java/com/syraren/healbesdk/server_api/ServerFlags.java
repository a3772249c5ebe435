/*
 * Two FW_TYPE codes and a set of sync flags; each flag is a distinct bit, so they combine with OR,
 * e.g. balance plus heart gives 0x0A.
 */
package com.syraren.healbesdk.server_api;

public interface ServerFlags {
    int FW_TYPE_BASE_FW = 0;
    int FW_TYPE_FUNC_FW = 1;

    int FLAG_SYNC_USER_BALANCE_DATA = 0x02,
            FLAG_SYNC_USER_ACTIVITY_DATA = 0x04,
            FLAG_SYNC_USER_HEART_DATA = 0x08,
            FLAG_SYNC_USER_SLEEP_DATA = 0x10,
            FLAG_SYNC_USER_REM_DATA = 0x20,
            FLAG_SYNC_USER_THREATS_DATA = 0x40;
}
