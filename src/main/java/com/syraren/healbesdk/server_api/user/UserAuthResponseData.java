/*
 * Login response body read by Gson: the parent's status fields plus a public key, access id,
 * registration date, user and device UUIDs, user info and a list of integrations. fromStatus turns
 * a bare status response into this type, filling the other fields with blank defaults.
 */
package com.syraren.healbesdk.server_api.user;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.StatusResponseData;
import com.syraren.healbesdk.server_api.adapters.RegisterDateAdapter;
import com.syraren.healbesdk.server_api.user.entity.RemoteUserInfoData;
import com.syraren.healbesdk.server_api.user.entity.UserIntegrationsData;

import java.util.Date;
import java.util.List;

public class UserAuthResponseData extends StatusResponseData {

    @SerializedName("public_key")
    private String publicKey;

    /**
     * Uses the same "access_id" key that the firmware check request sends.
     */
    @SerializedName("access_id")
    private String accessId;

    /**
     * The date goes through RegisterDateAdapter instead of Gson's default Date handling, under the
     * key "registerDate".
     */
    @JsonAdapter(RegisterDateAdapter.class)
    @SerializedName("registerDate")
    private Date registerDate;

    @SerializedName("userUUID")
    private String userUUID;

    /**
     * This JSON key starts with a capital D, unlike the others; changing its case would stop the
     * value from being read.
     */
    @SerializedName("DeviceUUID")
    private String deviceUUID;

    @SerializedName("user_info")
    private RemoteUserInfoData userInfo;

    @SerializedName("integrations")
    private List<UserIntegrationsData> integrations;

    /**
     * Hands responseCode, timestamp and request to the parent unchanged; unlike the firmware
     * response, nothing is derived here.
     */
    public UserAuthResponseData(List<Integer> responseCode, long timestamp, int request, String publicKey, String accessId, Date registerDate, String userUUID, String deviceUUID, RemoteUserInfoData userInfo, List<UserIntegrationsData> integrations) {
        super(responseCode, timestamp, request);
        this.publicKey = publicKey;
        this.accessId = accessId;
        this.registerDate = registerDate;
        this.userUUID = userUUID;
        this.deviceUUID = deviceUUID;
        this.userInfo = userInfo;
        this.integrations = integrations;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public RemoteUserInfoData getUserInfo() {
        return userInfo;
    }

    public List<UserIntegrationsData> getIntegrations() {
        return integrations;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setUserInfo(RemoteUserInfoData userInfo) {
        this.userInfo = userInfo;
    }

    public void setIntegrations(List<UserIntegrationsData> integrations) {
        this.integrations = integrations;
    }

    /**
     * Copies code, timestamp and request from status; the string fields become empty text while
     * registerDate, userInfo and integrations stay null, so callers check those three before use.
     */
    public static UserAuthResponseData fromStatus(StatusResponseData status) {
        return new UserAuthResponseData(status.getResponseCode(), status.getTimestamp(), status.getRequest(), "", "", null, "", "", null, null);
    }
}
