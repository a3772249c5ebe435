package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.device_api.api.AuthorizeInterface;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;

import java.util.UUID;

/**
 * PIN-code operations on the auth characteristics. The code is written as text and the wristband
 * answers on the same characteristic with one byte: 1 when it accepted the code, 0 otherwise.
 */
public class AuthorizeService implements AuthorizeInterface {
    private static final byte ACCEPTED = 1;

    private final GoBeService service;

    public AuthorizeService(GoBeService service) {
        this.service = service;
    }

    @Override
    public Single<Boolean> authorize(String initCode) {
        return write(GoBeWristband.AUTH_CHAR, initCode);
    }

    @Override
    public Single<Boolean> changePinCode(String newInitCode) {
        return write(GoBeWristband.CHANGE_PIN_CODE_CHAR, newInitCode);
    }

    @Override
    public Single<Boolean> resetPinCode(String newInitCode) {
        return write(GoBeWristband.RESET_PIN_CODE_CHAR, newInitCode);
    }

    private Single<Boolean> write(UUID charUUID, String code) {
        return service.writeCharacteristic(charUUID, code)
                .map(response -> response.length > 0 && response[0] == ACCEPTED);
    }
}
