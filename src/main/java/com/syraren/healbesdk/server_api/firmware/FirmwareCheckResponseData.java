/*
 * Holds the server's answer to a firmware check: the status fields from the parent plus one
 * offered firmware and a list of offered firmwares, read from the JSON keys "availableFirmware"
 * and "availableFirmwares".
 */
package com.syraren.healbesdk.server_api.firmware;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.StatusResponseData;
import com.syraren.healbesdk.server_api.firmware.entity.FirmwareData;

import java.util.List;

public class FirmwareCheckResponseData extends StatusResponseData {
    @SerializedName("availableFirmware")
    private FirmwareData availableFirmware;

    @SerializedName("availableFirmwares")
    private List<FirmwareData> availableFirmwares;

    /**
     * Sets the parent's request code to 7 and its timestamp to whole seconds, because integer
     * division drops the milliseconds, so 12,345 ms gives 12.
     */
    public FirmwareCheckResponseData(List<Integer> responseCode, FirmwareData availableFirmware, List<FirmwareData> availableFirmwares) {
        super(responseCode, System.currentTimeMillis() / 1000, 7);
        this.availableFirmware = availableFirmware;
        this.availableFirmwares = availableFirmwares;
    }

    public FirmwareData getAvailableFirmware() {
        return availableFirmware;
    }

    public List<FirmwareData> getAvailableFirmwares() {
        return availableFirmwares;
    }

    public void setAvailableFirmware(FirmwareData availableFirmware) {
        this.availableFirmware = availableFirmware;
    }

    public void setAvailableFirmwares(List<FirmwareData> availableFirmwares) {
        this.availableFirmwares = availableFirmwares;
    }

    @Override
    public String toString() {
        // Each firmware field is printed through its own toString, so an empty entry shows as its
        // short empty form.
        return "FirmwareCheckResponseData{" +
                "availableFirmware=" + availableFirmware +
                ", availableFirmwares=" + availableFirmwares +
                '}';
    }
}
