/*
 * Unchecked exception with a fixed message that keeps the HBUserInfo it was given, for callers to
 * inspect through getUserInfo.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;

public class UserInfoInitException extends RuntimeException {

    private final HBUserInfo userInfo;

    public UserInfoInitException(HBUserInfo userInfo) {
        super("UserOld Info can't be set");
        this.userInfo = userInfo;
    }

    public HBUserInfo getUserInfo() {
        return userInfo;
    }
}
