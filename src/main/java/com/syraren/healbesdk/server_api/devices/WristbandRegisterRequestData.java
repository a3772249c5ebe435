/*
 * Request body, with code 5 by default, that pairs the caller's access id with one wristband
 * record for Gson to serialize.
 */
package com.syraren.healbesdk.server_api.devices;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.devices.entity.WristbandData;

/**
 * Registration body. The wristband is nested under "syraren", the same key the PIN reset uses for
 * its map.
 */
public class WristbandRegisterRequestData {
    @SerializedName("request")
    private int request = 5;
    @SerializedName("access_id")
    private String accessId;
    @SerializedName("syraren")
    private WristbandData wristband;

    /**
     * Stores the WristbandData reference, so later setter calls on that record change what is
     * serialized; passing WristbandData.EMPTY sends every key as an empty string.
     */
    public WristbandRegisterRequestData(String accessId, WristbandData wristband) {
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
