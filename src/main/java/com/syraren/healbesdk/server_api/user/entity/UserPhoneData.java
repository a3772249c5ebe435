/*
 * Carries a phone's name, uuid, operating system name and version, and model under the JSON keys
 * shown, for Gson to write or read. All five are plain Strings with default Gson handling and no
 * validation.
 */
package com.syraren.healbesdk.server_api.user.entity;

import com.google.gson.annotations.SerializedName;

/**
 * No equals or hashCode is defined. Two instances holding identical values therefore compare
 * unequal and hash by identity.
 */
public class UserPhoneData {
    @SerializedName("name")
    private String name;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("OSName")
    private String osName;
    @SerializedName("OSVersion")
    private String osVersion;
    @SerializedName("model")
    private String model;

    public UserPhoneData(String name, String uuid, String osName, String osVersion, String model) {
        this.name = name;
        this.uuid = uuid;
        this.osName = osName;
        this.osVersion = osVersion;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
