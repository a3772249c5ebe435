/*
 * Holds one wristband's identity and version strings as Gson maps them to JSON keys, mostly
 * camelCase, with "base_firmware_version" as the one snake_case key. The no-argument constructor
 * fills every field with an empty string, and EMPTY is one such instance. isEmpty compares a
 * record against it with the case-insensitive equals, so a record counts as empty only when all
 * ten fields are empty strings.
 */
package com.syraren.healbesdk.server_api.devices.entity;

import com.google.gson.annotations.SerializedName;

public class WristbandData {
    /**
     * Static and transient, so Gson neither writes it out nor fills it; it is shared, and setters
     * called on it change what isEmpty compares against.
     */
    public static final transient WristbandData EMPTY = new WristbandData();
    @SerializedName("sensorId")
    private String sensorId;
    @SerializedName("sensorName")
    private String sensorName;
    @SerializedName("apiVersion")
    private String apiVersion;
    @SerializedName("apiFlags")
    private String apiFlags;
    @SerializedName("firmwareVersion")
    private String firmwareVersion;
    @SerializedName("firmwareFlags")
    private String firmwareFlags;
    @SerializedName("mac")
    private String mac;
    @SerializedName("base_firmware_version")
    private String baseFirmwareVersion;
    @SerializedName("bleFirmwareVersion")
    private String bleFirmwareVersion;
    @SerializedName("displayFirmwareVersion")
    private String displayFirmwareVersion;

    /**
     * Gson uses this constructor when it is present, so keys absent from a parsed JSON object
     * leave their fields as empty strings rather than null.
     */
    public WristbandData() {
        this.sensorId = "";
        this.sensorName = "";
        this.apiVersion = "";
        this.apiFlags = "";
        this.firmwareVersion = "";
        this.firmwareFlags = "";
        this.mac ="";
        this.baseFirmwareVersion = "";
        this.bleFirmwareVersion = "";
        this.displayFirmwareVersion = "";
    }

    /**
     * Takes the values as given; null arguments are stored and make equals and isEmpty throw
     * later.
     */
    public WristbandData(String sensorId, String sensorName, String apiVersion, String apiFlags, String firmwareVersion, String firmwareFlags, String mac, String baseFirmwareVersion, String bleFirmwareVersion, String displayFirmwareVersion) {
        this.sensorId = sensorId;
        this.sensorName = sensorName;
        this.apiVersion = apiVersion;
        this.apiFlags = apiFlags;
        this.firmwareVersion = firmwareVersion;
        this.firmwareFlags = firmwareFlags;
        this.mac = mac;
        this.baseFirmwareVersion = baseFirmwareVersion;
        this.bleFirmwareVersion = bleFirmwareVersion;
        this.displayFirmwareVersion = displayFirmwareVersion;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getSensorName() {
        return sensorName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getApiFlags() {
        return apiFlags;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareFlags() {
        return firmwareFlags;
    }

    public String getMac() {
        return mac;
    }

    public String getBaseFirmwareVersion() {
        return baseFirmwareVersion;
    }

    public String getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public String getDisplayFirmwareVersion() {
        return displayFirmwareVersion;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setApiFlags(String apiFlags) {
        this.apiFlags = apiFlags;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareFlags(String firmwareFlags) {
        this.firmwareFlags = firmwareFlags;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBaseFirmwareVersion(String baseFirmwareVersion) {
        this.baseFirmwareVersion = baseFirmwareVersion;
    }

    public void setBleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }

    public void setDisplayFirmwareVersion(String displayFirmwareVersion) {
        this.displayFirmwareVersion = displayFirmwareVersion;
    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is WristbandData; collections and equals(Object) calls still use identity, and hashCode
     * is unchanged. Fields compare ignoring case, so a mac "AA" matches "aa". A null obj or a null
     * field on this record throws NullPointerException, while a null field on obj makes that
     * comparison false.
     */
    public boolean equals(WristbandData obj){
        return sensorId.equalsIgnoreCase(obj.sensorId) &&
                sensorName.equalsIgnoreCase(obj.sensorName) &&
                apiVersion.equalsIgnoreCase(obj.apiVersion) &&
                apiFlags.equalsIgnoreCase(obj.apiFlags) &&
                firmwareVersion.equalsIgnoreCase(obj.firmwareVersion) &&
                firmwareFlags.equalsIgnoreCase(obj.firmwareFlags) &&
                mac.equalsIgnoreCase(obj.mac) &&
                baseFirmwareVersion.equalsIgnoreCase(obj.baseFirmwareVersion) &&
                bleFirmwareVersion.equalsIgnoreCase(obj.bleFirmwareVersion) &&
                displayFirmwareVersion.equalsIgnoreCase(obj.displayFirmwareVersion);
    }

    /**
     * A null argument throws NullPointerException; a record from the no-argument constructor gives
     * true until any field is set to a non-empty value.
     */
    public static boolean isEmpty(WristbandData obj) {
        return obj.equals(EMPTY);
    }
}
