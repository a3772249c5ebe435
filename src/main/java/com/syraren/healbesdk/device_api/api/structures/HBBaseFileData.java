/*
 * Shared base of parsed log records, exposing each record's index and timestamp.
 */
package com.syraren.healbesdk.device_api.api.structures;

public abstract class HBBaseFileData {
    public abstract long getRecIdx();
    public abstract long getTimestamp();

}
