/*
 * Password reset request body for Gson: code 52 by default, the email, and a phone description
 * under "device". It has setters only, so Gson reads the fields directly when writing JSON.
 */
package com.syraren.healbesdk.server_api.user;

import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.server_api.user.entity.UserPhoneData;

public class UserResetPasswordRequestData {
    @SerializedName("request")
    private int request = 52;

    @SerializedName("email")
    private String email;

    @SerializedName("device")
    private UserPhoneData device;

    public UserResetPasswordRequestData(String email, UserPhoneData device) {
        this.email = email;
        this.device = device;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDevice(UserPhoneData device) {
        this.device = device;
    }
}
