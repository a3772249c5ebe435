/*
 * Builds the server-side wristband record from the device's service info plus a sensor name,
 * turning each numeric version and flag field into its decimal string form.
 */
package com.syraren.healbesdk.business_api.converters;

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo;
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork;

import timber.log.Timber;

public class WristbandDataConverter {

    /**
     * Constructor arguments are positional, so their order must match the WristbandNetwork
     * parameters; for example, base and firmware raw versions of 5 and 5 send "0", while 5 and 7
     * send "7".
     */
    public static WristbandNetwork createWristbandData(ServiceInfo serviceInfo, String sensorName) {
        // BLE firmware version comes as a hex string and is sent as decimal; empty if unparseable
        String bleFirmwareString;
        // For example, "1A" parsed in base 16 gives 26 and is sent as "26"; a null version also
        // throws NumberFormatException and lands in the catch.
        try {
            bleFirmwareString = String.valueOf(Long.parseLong(serviceInfo.getBleFirmwareVersion(), 16));
        } catch (Exception e) {
            // Logging the exception keeps the failure visible while the record is still built,
            // only with an empty BLE version.
            Timber.e(e, "%s can`t be parsed", serviceInfo.getBleFirmwareVersion());
            bleFirmwareString = "";
        }
        // firmware version equal to the base firmware version is sent as "0"
        return new WristbandNetwork(
                serviceInfo.getSensorId(),
                sensorName,
                String.valueOf(serviceInfo.getApiVersionRaw()),
                String.valueOf(serviceInfo.getApiFlags()),
                serviceInfo.getBaseFirmwareVersionRaw() == serviceInfo.getFirmwareVersionRaw() ?
                        "0" : String.valueOf(serviceInfo.getFirmwareVersionRaw()),
                String.valueOf(serviceInfo.getFwFlags()),
                serviceInfo.getMac(),
                String.valueOf(serviceInfo.getBaseFirmwareVersionRaw()),
                bleFirmwareString,
                String.valueOf(serviceInfo.getDisplayFirmwareVersionRaw())
        );
    }
}
