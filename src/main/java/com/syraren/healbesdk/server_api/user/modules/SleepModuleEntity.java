/*
 * Pairs the sleep configuration with the sleep private data block under the keys config and
 * private_data. Either part may be null, and equality and hashing combine the two parts' own
 * results.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

public class SleepModuleEntity {

    @SerializedName("config")
    private SleepConfigEntity config;

    @SerializedName("private_data")
    private SleepPrivateDataEntity privateData;

    public SleepModuleEntity(SleepConfigEntity config, SleepPrivateDataEntity privateData) {
        this.config = config;
        this.privateData = privateData;
    }

    public SleepConfigEntity getConfig() {
        return config;
    }

    public SleepPrivateDataEntity getPrivateData() {
        return privateData;
    }

    public void setConfig(SleepConfigEntity config) {
        this.config = config;
    }

    public void setPrivateData(SleepPrivateDataEntity privateData) {
        this.privateData = privateData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SleepModuleEntity)) return false;

        SleepModuleEntity that = (SleepModuleEntity) o;

        // Compares config first and returns early on a mismatch; a null part matches only a null
        // part in the other object.
        if (config != null ? !config.equals(that.config) : that.config != null) return false;
        return privateData != null ? privateData.equals(that.privateData) : that.privateData == null;

    }

    @Override
    public int hashCode() {
        // A null part contributes 0, so an instance with both parts null hashes to 0.
        int result = config != null ? config.hashCode() : 0;
        result = 31 * result + (privateData != null ? privateData.hashCode() : 0);
        return result;
    }
}
