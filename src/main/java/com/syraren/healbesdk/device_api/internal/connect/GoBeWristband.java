/*
 * Defines the GATT identifiers and operations of a GoBe wristband. The UUID constants name
 * services and their characteristics, grouped as authentication, API, firmware, generic access and
 * device information. The methods cover the connection lifecycle, notification setup, and
 * characteristic writes and reads that return only a boolean. Separate streams carry the responses
 * and notifications for a given characteristic. A typical order is connect(), then
 * configureServices() or setNotification(), then charWrite or charRead while observing the
 * matching stream.
 */
package com.syraren.healbesdk.device_api.internal.connect;

import com.syraren.healbesdk.device_api.BLEState;
import com.syraren.healbesdk.device_api.internal.ConnectionState;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.UUID;

public interface GoBeWristband {
    UUID AUTH_SERVICE = UUID.fromString("c7c49271-4a41-4223-aa5b-e9cfd76bd862");
    UUID AUTH_CHAR = UUID.fromString("f84b607f-af90-4505-b035-bf55e5c0f5c4");
    UUID CHANGE_PIN_CODE_CHAR = UUID.fromString("3c1e437a-d8c8-4554-8e42-eb177e838229");
    UUID RESET_PIN_CODE_CHAR = UUID.fromString("0e2fd5ac-381c-4be7-9985-cc3d841fb5ac");

    UUID API_SERVICE = UUID.fromString("1BB21A49-4762-4939-9D50-868DDEC2CB34");
    UUID API_CHAR = UUID.fromString("34e6c128-c04e-4e98-98c6-3bf0b196c3fe");

    UUID FW_SERVICE = UUID.fromString("4c6607e0-2c3d-4fca-b201-0246773d6e9c");
    UUID RENAME_CHAR_UUID = UUID.fromString("b0bb322e-9eee-4e95-bcfa-0f8aac21c5f6");
    UUID VERSION_CHAR_UUID = UUID.fromString("3caa023c-cd85-44ba-8f64-679e77c64c8a");
    UUID UPLOAD_FW_CHAR_UUID = UUID.fromString("c2c4b2b1-ee57-4d88-bbf6-ae3f51e5eed1");
    UUID RESET_FW_CHAR_UUID = UUID.fromString("2c7bf70d-b5e9-4c5c-b8c6-30df16fd1a3d");

    /**
     * These last five use the standard Bluetooth base-UUID form with a 16-bit short value, unlike
     * the 128-bit UUIDs above.
     */
    UUID GENERIC_ACCESS_SERVICE_UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    UUID DEVICE_NAME_CHAR_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    UUID INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID DEVICE_SN_CHAR_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    UUID FIRMWARE_CHARACTERISTIC_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    Observable<ConnectionState> observeStates();

    String getName();

    String getMac();

    boolean isGoBe3();

    Observable<GoBeWristband> connect();

    Completable setNotification(UUID charUUID);

    Completable configureServices();

    void setBLESubject(BehaviorSubject<BLEState> stateBLESubject);

    boolean charWrite(UUID char_uuid, byte[] data);

    boolean charWriteNoResponse(UUID char_uuid, byte[] data);

    boolean charRead(UUID char_uuid);

    Observable<byte[]> observeCharacteristicWrite(UUID char_uuid);

    Observable<byte[]> observeCharacteristicChange(UUID char_uuid);

    Observable<byte[]> observeCharacteristicRead(UUID char_uuid);
}
