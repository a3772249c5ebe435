/*
 * Sends screen-rotation commands and reads or changes the wristband's name through the shared
 * GoBeService. The three rotation methods all go through display, which sends the option bytes as
 * a display-control message and expects a command-status reply.
 */
package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.device_api.api.DeviceInterface;
import com.syraren.healbesdk.device_api.api.services.base.BaseServiceHex;
import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.HBDisplayOptions;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Single;

/**
 * Display and naming controls. The screen commands go through the hex API as display-control sets;
 * the name is read from the Generic Access name and written through the rename characteristic.
 */
public class DeviceService extends BaseServiceHex implements DeviceInterface {

    public DeviceService(GoBeService service) {
        super(service);
    }

    @Override
    public Single<HBCmdStatus> toggleScreenOrientation() {
        return display(HBDisplayOptions.toggle());
    }

    @Override
    public Single<HBCmdStatus> rotateScreenTo0() {
        return display(HBDisplayOptions.toDegrees0());
    }

    @Override
    public Single<HBCmdStatus> rotateScreenTo180() {
        return display(HBDisplayOptions.toDegrees180());
    }

    @Override
    public Single<String> getName() {
        // The raw characteristic bytes are decoded with the platform default charset.
        return getService().readCharacteristic(GoBeWristband.DEVICE_NAME_CHAR_UUID).map(String::new);
    }

    @Override
    public Single<Boolean> renameGoBe(String newName) {
        return Single.defer(() -> {
            // The limit counts bytes in the platform default encoding, not characters. A longer
            // name emits false without contacting the wristband, and inside defer the check runs
            // at each subscription.
            if (newName.getBytes().length > MAX_GOBE_NAME_IN_BYTES) {
                return Single.just(false);
            }
            // The content of the rename reply is ignored; any emitted value means success.
            return getService().rename(newName).map(bytes -> true);
        });
    }

    private Single<HBCmdStatus> display(HBDisplayOptions options) {
        return setWithType(TYPE_DISPLAY_CONTROL, options.bytes(), TYPE_CMD_STATUS)
                .map(HBCmdStatus::new);
    }
}
