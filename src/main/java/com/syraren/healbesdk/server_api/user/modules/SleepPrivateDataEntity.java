/*
 * Holds a last_modified stamp together with an opaque string payload, mapped by Gson and compared
 * on both values.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

public class SleepPrivateDataEntity {
    @SerializedName("last_modified")
    private long lastModified;

    /**
     * Kept as an uninterpreted string that may be null; nothing here parses or validates it.
     */
    @SerializedName("private_data")
    private String privateData;

    public SleepPrivateDataEntity(long lastModified, String privateData) {
        this.lastModified = lastModified;
        this.privateData = privateData;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPrivateData() {
        return privateData;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SleepPrivateDataEntity)) return false;

        SleepPrivateDataEntity that = (SleepPrivateDataEntity) o;

        if (lastModified != that.lastModified) return false;
        // Strings compare by content, and a null payload equals only another null payload.
        return privateData != null ? privateData.equals(that.privateData) : that.privateData == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (lastModified ^ (lastModified >>> 32));
        // Uses the same fold-then-multiply scheme as the other entities here; a null payload adds
        // 0.
        result = 31 * result + (privateData != null ? privateData.hashCode() : 0);
        return result;
    }
}
