/*
 * Builds the Gson request body for a firmware check: a request code of 7 by default, the access id
 * and the wristband description, each written under its annotated JSON key.
 */
package com.syraren.healbesdk.server_api.firmware;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.devices.entity.WristbandData;

public class FirmwareCheckRequestData {
    /**
     * Defaults to 7 and the constructor leaves it alone; the matching response class passes the
     * same 7 to its parent.
     */
    @SerializedName("request")
    private int request = 7;

    @SerializedName("access_id")
    private String accessId;

    /**
     * The wristband goes out under the JSON key "syraren", not "wristband".
     */
    @SerializedName("syraren")
    private WristbandData wristband;

    public FirmwareCheckRequestData(String accessId, WristbandData wristband) {
        this.accessId = accessId;
        this.wristband = wristband;
    }

    public int getRequest() {
        return request;
    }

    public String getAccessId() {
        return accessId;
    }

    public WristbandData getWristband() {
        return wristband;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setWristband(WristbandData wristband) {
        this.wristband = wristband;
    }
}
