package com.syraren.healbesdk.device_api.api;

import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.generics.ApiGenericConstants;

import io.reactivex.Single;

/**
 * Display and naming controls for the device.
 */
public interface DeviceInterface extends ApiConstants, ApiGenericConstants {
    /**
     * The toggle depends on the current orientation; the two rotate calls set a fixed one.
     */
    Single<HBCmdStatus> toggleScreenOrientation();

    Single<HBCmdStatus> rotateScreenTo0();

    Single<HBCmdStatus> rotateScreenTo180();

    Single<String> getName();

    /**
     * Rename a goBe to particular name
     *
     * @param newName Name needed to be changed.
     * @return true if the name is changed, false otherwise.
     */
    Single<Boolean> renameGoBe(String newName);
}
