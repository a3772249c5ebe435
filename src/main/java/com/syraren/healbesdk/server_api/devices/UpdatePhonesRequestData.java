/*
 * Request body, with code 60 by default, that sends the caller's access id and a list of phone
 * records under the "add" key.
 */
package com.syraren.healbesdk.server_api.devices;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.devices.entity.PhoneData;

import java.util.List;

public class UpdatePhonesRequestData {
    @SerializedName("request")
    int request = 60;
    @SerializedName("access_id")
    String accessId;
    @SerializedName("add")
    private List<PhoneData> data = null;

    /**
     * Keeps the caller's list itself, so entries added to it before serialization are sent too.
     */
    public UpdatePhonesRequestData(String accessId, List<PhoneData> data) {
        this.accessId = accessId;
        this.data = data;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setData(List<PhoneData> data) {
        this.data = data;
    }
}
