/*
 * Describes one firmware image as Gson maps it: download URL, CRC32, version, UUID and a type
 * number read from "fwType". A shared default instance with empty strings and zeros is the empty
 * marker; isEmpty compares against it and toString prints a short form for it.
 */
package com.syraren.healbesdk.server_api.firmware.entity;

import com.google.gson.annotations.SerializedName;

public class FirmwareData {
    /**
     * Static, so Gson neither reads nor writes it; its values come from the no-argument
     * constructor.
     */
    public static final transient FirmwareData EMPTY = new FirmwareData();

    @SerializedName("firmwareDownloadURL")
    private String firmwareDownloadURL;

    /**
     * A long holds every unsigned 32-bit CRC value, up to 4294967295, without turning negative.
     */
    @SerializedName("firmwareCRC32")
    private long firmwareCRC32;

    @SerializedName("firmwareVersion")
    private String firmwareVersion;

    @SerializedName("firmwareUUID")
    private String firmwareUUID;

    @SerializedName("fwType")
    private int firmwareType;

    /**
     * Uses empty text rather than null because equals calls equalsIgnoreCase on this object's
     * strings.
     */
    public FirmwareData() {
        this.firmwareDownloadURL = "";
        this.firmwareCRC32 = 0L;
        this.firmwareVersion = "";
        this.firmwareUUID = "";
        this.firmwareType = 0;
    }

    public FirmwareData(String firmwareDownloadURL, long firmwareCRC32, String firmwareVersion,
                        String firmwareUUID, int firmwareType) {
        this.firmwareDownloadURL = firmwareDownloadURL;
        this.firmwareCRC32 = firmwareCRC32;
        this.firmwareVersion = firmwareVersion;
        this.firmwareUUID = firmwareUUID;
        this.firmwareType = firmwareType;
    }

    public String getFirmwareDownloadURL() {
        return firmwareDownloadURL;
    }

    public long getFirmwareCRC32() {
        return firmwareCRC32;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareUUID() {
        return firmwareUUID;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareDownloadURL(String firmwareDownloadURL) {
        this.firmwareDownloadURL = firmwareDownloadURL;
    }

    public void setFirmwareCRC32(long firmwareCRC32) {
        this.firmwareCRC32 = firmwareCRC32;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareUUID(String firmwareUUID) {
        this.firmwareUUID = firmwareUUID;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    /**
     * Strings are compared ignoring case, so URLs "A.BIN" and "a.bin" match; the CRC and type must
     * match exactly.
     */
    public boolean equals(FirmwareData o) {
        return this.firmwareDownloadURL.equalsIgnoreCase(o.firmwareDownloadURL) &&
                this.firmwareCRC32 == o.firmwareCRC32 &&
                this.firmwareVersion.equalsIgnoreCase(o.firmwareVersion) &&
                this.firmwareUUID.equalsIgnoreCase(o.firmwareUUID) &&
                this.firmwareType == o.firmwareType;
    }

    /**
     * True when obj has an empty URL, version and UUID, CRC 0 and type 0; a null string in obj
     * gives false.
     */
    public static boolean isEmpty(FirmwareData obj) {
        return EMPTY.equals(obj);
    }

    @Override
    public String toString() {
        if (isEmpty(this)) return "FirmwareData{EMPTY}";
        return "FirmwareData{" +
                "firmwareDownloadURL='" + firmwareDownloadURL + '\'' +
                ", firmwareCRC32=" + firmwareCRC32 +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", firmwareUUID='" + firmwareUUID + '\'' +
                ", firmwareType=" + firmwareType +
                '}';
    }
}
