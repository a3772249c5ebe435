/*
 * Groups the alarms, sleep and water sections under the JSON keys alarms, sleep and water, so Gson
 * can map one object holding all three. Any section may be null. equals and hashCode treat a null
 * section as matching only another null one and otherwise defer to that section's own methods, so
 * comparing two instances walks the whole nested tree down to its leaf fields.
 */
package com.syraren.healbesdk.server_api.user.modules;

import com.google.gson.annotations.SerializedName;

public class ModulesEntity {
    @SerializedName("alarms")
    private AlarmsModuleEntity alarms;
    @SerializedName("sleep")
    private SleepModuleEntity sleep;
    @SerializedName("water")
    private WaterModuleEntity water;

    public ModulesEntity(AlarmsModuleEntity alarms, SleepModuleEntity sleep, WaterModuleEntity water) {
        this.alarms = alarms;
        this.sleep = sleep;
        this.water = water;
    }

    public AlarmsModuleEntity getAlarms() {
        return this.alarms;
    }

    public SleepModuleEntity getSleep() {
        return this.sleep;
    }

    public WaterModuleEntity getWater() {
        return this.water;
    }

    public void setAlarms(AlarmsModuleEntity alarms) {
        this.alarms = alarms;
    }

    public void setSleep(SleepModuleEntity sleep) {
        this.sleep = sleep;
    }

    public void setWater(WaterModuleEntity water) {
        this.water = water;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModulesEntity)) return false;

        ModulesEntity that = (ModulesEntity) o;

        // Stops at the first section that differs, so sleep and water are compared only once the
        // alarms match.
        if (alarms != null ? !alarms.equals(that.alarms) : that.alarms != null) return false;
        if (sleep != null ? !sleep.equals(that.sleep) : that.sleep != null) return false;
        return water != null ? water.equals(that.water) : that.water == null;

    }

    @Override
    public int hashCode() {
        int result = alarms != null ? alarms.hashCode() : 0;
        result = 31 * result + (sleep != null ? sleep.hashCode() : 0);
        result = 31 * result + (water != null ? water.hashCode() : 0);
        return result;
    }
}
