/*
 * Wraps the water configuration under the JSON key config, so equality and hashing pass straight
 * through to it.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

public class WaterModuleEntity {
    @SerializedName("config")
    private WaterConfigEntity config;

    public WaterModuleEntity(WaterConfigEntity config) {
        this.config = config;
    }

    public WaterConfigEntity getConfig() {
        return config;
    }

    public void setConfig(WaterConfigEntity config) {
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WaterModuleEntity)) return false;

        WaterModuleEntity that = (WaterModuleEntity) o;

        // A null config matches only null, and hashCode returns 0 for it, which keeps the two
        // methods consistent.
        return config != null ? config.equals(that.config) : that.config == null;

    }

    @Override
    public int hashCode() {
        return config != null ? config.hashCode() : 0;
    }
}
