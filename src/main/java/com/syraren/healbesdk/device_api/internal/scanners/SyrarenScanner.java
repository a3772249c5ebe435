package com.syraren.healbesdk.device_api.internal.scanners;

import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Interface to find {@link GoBeWristband} in ble enviroment
 */
public interface SyrarenScanner {
    /**
     * Service ids handed to the scanner as its filter.
     */
    String GOBE2_UUID = "1BB21A49-4762-4939-9D50-868DDEC2CB34";
    String GOBE3_UUID = "4C6607E0-2C3D-4FCA-B201-0246773D6E9C";
    String GOBE3_DATA_UUID = "330C5AD1-7261-4F06-B87C-0F6342365C2E";

    /**
     * Membership set holding only the two GOBE3 ids; GOBE2_UUID is not in it.
     */
    Set<String> GOBE3_UUIDS_SET = new HashSet<>(Arrays.asList(GOBE3_UUID, GOBE3_DATA_UUID));

    /**
     * Discover all availables devices in Ble enviroment
     * <p/>
     *
     * @return Observable with dicovered {@link GoBeWristband}
     */
    Observable<GoBeWristband> scan();

    GoBeWristband getGoBe(String mac);

    void stopScan();
}
