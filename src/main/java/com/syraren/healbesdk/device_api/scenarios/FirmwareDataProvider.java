/*
 * Declares the source of firmware bytes, split into parts of AMOUNT_OF_BYTES_FOR_ONE_PART bytes,
 * with a movable written-part counter, written percentage and CRCs over a given written size.
 */
package com.syraren.healbesdk.device_api.scenarios;

import com.syraren.healbesdk.device_api.api.FirmwareType;

public interface FirmwareDataProvider {

    int AMOUNT_OF_BYTES_FOR_ONE_PART = 110;

    void setFwType(FirmwareType fwType);

    void setWrittenPart(int part);

    int getTotalParts();

    int getLastWrittenPart();

    byte[] getPart(int part);

    int getSize();

    long getLocalSize();

    long getCRCForWrittenSize(int sizeInBytes);

    int getWrittenPercents();

    FirmwareType getFwType();
}
