package com.syraren.healbesdk.device_api.api;

import io.reactivex.Single;

/**
 * PIN-code operations. The result is a boolean, so a mismatched code gives false rather than an
 * error.
 */
public interface AuthorizeInterface {
    /**
     * Returns true if authorized successfully, returns false if code
     * does not match with which stored by device.
     * @param initCode base64 string from BLE characteristic
     */
    Single<Boolean>authorize(String initCode);

    /**
     * Changes pin code (init code) on device. Emits "true" when changed successfully.
     * @param newInitCode base64 string from BLE characteristic
     */
    Single<Boolean>changePinCode(String newInitCode);

    /**
     * Resets current pin code (init code) & sets new one.
     * Emits "true" when reset has succeeded
     * @param newInitCode base64 string from BLE characteristic
     */
    Single<Boolean>resetPinCode(String newInitCode);
}
