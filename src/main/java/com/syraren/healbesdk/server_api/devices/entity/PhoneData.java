/*
 * Phone record that extends UserPhoneData with an app version, serialized as "app_version" beside
 * the inherited fields.
 */
package com.syraren.healbesdk.server_api.devices.entity;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.user.entity.UserPhoneData;

public class PhoneData extends UserPhoneData {
    @SerializedName("app_version")
    private String appVersion;

    public PhoneData(String name, String uuid, String osName, String osVersion, String model, String appVersion) {
        super(name, uuid, osName, osVersion, model);
        this.appVersion = appVersion;
    }

    /**
     * Copies name, uuid, OS name, OS version and model through the getters and adds the version; a
     * null userPhoneData throws NullPointerException.
     */
    public PhoneData(final UserPhoneData userPhoneData, String appVersion) {
        this(userPhoneData.getName(), userPhoneData.getUuid(), userPhoneData.getOsName(),
                userPhoneData.getOsVersion(), userPhoneData.getModel(), appVersion);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
