/*
 * Declares the contract for one BLE wristband: the GATT service and characteristic UUIDs it is
 * addressed by, plus calls to set up services, connect, enable notifications, read and write
 * characteristics, and watch the results as RxJava streams. Read, write and notify results come
 * back only through the observeCharacteristic* streams, keyed by characteristic UUID. Connection
 * state comes through observeStates.
 */
package com.syraren.healbesdk.device_api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.UUID;

public interface GoBeWristband {

    /**
     * Characteristic UUIDs below are passed as the UUID argument of the char* and observe*
     * methods.
     */
    UUID AUTH_SERVICE = UUID.fromString("c7c49271-4a41-4223-aa5b-e9cfd76bd862");
    UUID AUTH_CHAR = UUID.fromString("f84b607f-af90-4505-b035-bf55e5c0f5c4");
    UUID CHANGE_PIN_CODE_CHAR = UUID.fromString("3c1e437a-d8c8-4554-8e42-eb177e838229");
    UUID RESET_PIN_CODE_CHAR = UUID.fromString("0e2fd5ac-381c-4be7-9985-cc3d841fb5ac");

    /**
     * Same UUID as SyrarenScanner.GOBE2_UUID; UUID.fromString ignores case, so upper-case and
     * lower-case forms compare equal.
     */
    UUID API_SERVICE = UUID.fromString("1BB21A49-4762-4939-9D50-868DDEC2CB34");
    UUID API_CHAR = UUID.fromString("34e6c128-c04e-4e98-98c6-3bf0b196c3fe");

    /**
     * Same UUID as SyrarenScanner.GOBE3_UUID.
     */
    UUID FW_SERVICE = UUID.fromString("4c6607e0-2c3d-4fca-b201-0246773d6e9c");
    UUID RENAME_CHAR_UUID = UUID.fromString("b0bb322e-9eee-4e95-bcfa-0f8aac21c5f6");
    UUID VERSION_CHAR_UUID = UUID.fromString("3caa023c-cd85-44ba-8f64-679e77c64c8a");
    UUID UPLOAD_FW_CHAR_UUID = UUID.fromString("c2c4b2b1-ee57-4d88-bbf6-ae3f51e5eed1");
    UUID RESET_FW_CHAR_UUID = UUID.fromString("2c7bf70d-b5e9-4c5c-b8c6-30df16fd1a3d");

    /**
     * These use the standard Bluetooth base UUID: 1800 is Generic Access with Device Name 2A00,
     * and 180A is Device Information with Serial Number String 2A25 and Firmware Revision String
     * 2A26.
     */
    UUID GENERIC_ACCESS_SERVICE_UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    UUID DEVICE_NAME_CHAR_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    UUID INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID DEVICE_SN_CHAR_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    UUID FIRMWARE_CHARACTERISTIC_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    Completable configureServices();

    Observable<GoBeWristband> connect();

    Completable setNotification(UUID characteristic);

    /**
     * No bytes are returned here; the boolean is the only synchronous answer, and the data itself
     * arrives through observeCharacteristicRead.
     */
    boolean charRead(UUID characteristic);

    boolean charWriteNoResponse(UUID characteristic, byte[] data);

    boolean charWrite(UUID characteristic, byte[] data);

    Observable<byte[]> observeCharacteristicChange(UUID characteristic);

    Observable<byte[]> observeCharacteristicRead(UUID characteristic);

    Observable<byte[]> observeCharacteristicWrite(UUID characteristic);

    Observable<ConnectionState> observeStates();

    void setBLESubject(BehaviorSubject<BLEState> bleSubject);

    String getName();

    String getMac();
}
