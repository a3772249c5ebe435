/*
 * Wraps the list of alarms together with a last_modified stamp for Gson mapping, and compares
 * instances by both values.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmsModuleEntity {

    @SerializedName("last_modified")
    private long lastModified;

    /**
     * The constructor and setter store the given list reference itself, so later changes to that
     * list change this object's equals and hashCode.
     */
    @SerializedName("items")
    private List<AlarmEntity> items;

    public AlarmsModuleEntity(long lastModified, List<AlarmEntity> items){
        this.lastModified = lastModified;
        this.items = items;
    }

    public long getLastModified() {
        return lastModified;
    }

    public List<AlarmEntity> getItems() {
        return items;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setItems(List<AlarmEntity> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmsModuleEntity)) return false;

        AlarmsModuleEntity that = (AlarmsModuleEntity) o;

        if (lastModified != that.lastModified) return false;
        // List equality goes element by element, so it relies on AlarmEntity.equals; a null list
        // equals only another null list.
        return items != null ? items.equals(that.items) : that.items == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (lastModified ^ (lastModified >>> 32));
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }
}
