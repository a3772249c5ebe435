/*
 * Reactive contract for talking to the sensor. Each query emits one result as a Single, while
 * reset, start, stop and the blood-pressure request are Completables that report only completion
 * or error. Record reads take a starting record and a count: the plain form emits one structure
 * and the Block form emits a list. hex() and bin() return an ApiInterface forced into one wire
 * mode, and setUseBin and getUseBin hold a Supplier for the mode otherwise. Extending both
 * constant interfaces lets callers write ApiInterface.TYPE_SHORT_SUMMARY_EX2 and the like.
 */
package com.syraren.healbesdk.device_api.api;

import com.syraren.healbesdk.device_api.api.structures.HBCmdStatus;
import com.syraren.healbesdk.device_api.api.structures.HBHeartInfo;
import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings;
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings;
import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo;
import com.syraren.healbesdk.device_api.api.structures.HBSensorState;
import com.syraren.healbesdk.device_api.api.structures.HBSensorTime;
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;
import com.syraren.healbesdk.device_api.api.structures.data.HBBloodPressure;
import com.syraren.healbesdk.device_api.api.structures.data.HBFullSummaryEx;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepData;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepDetailedData;
import com.syraren.healbesdk.device_api.api.structures.data.HBMdlSleepEvent;
import com.syraren.healbesdk.device_api.api.structures.data.HBPerMealData;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4;
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx;
import com.syraren.healbesdk.device_api.api.structures.data.HBSystemEventEx2;
import com.syraren.healbesdk.device_api.api.structures.data.HBUserRecordRange;
import com.syraren.healbesdk.device_api.api.structures.generics.ApiGenericConstants;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmDataList;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmsConfigData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlSleepConfigData;
import com.syraren.healbesdk.utils.Supplier;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface ApiInterface extends ApiConstants, ApiGenericConstants {
    /**
     * Force using HEX API
     */
    ApiInterface hex();

    /**
     * Force using BIN API
     */
    ApiInterface bin();

    /**
     * The mode is given as a Supplier of Boolean, so callers pass a function that yields it rather
     * than a fixed value.
     */
    void setUseBin(Supplier<Boolean> useBin);

    /**
     * Check if API uses BIN mode
     */
    Supplier<Boolean> getUseBin();

    Single<String> getSerialNumber();

    /**
     * The single and Block forms take the same startRecord and recordsCount arguments; only the
     * Block form emits a List.
     */
    Single<List<HBFullSummaryEx>> getFullSummaryExBlock(long startRecord, int recordsCount);

    Single<HBFullSummaryEx> getFullSummaryEx(long startRecord, int recordsCount);

    Single<List<HBShortSummaryEx2>> getShortSummaryEx2Block(long startRecord, int recordsCount);

    Single<HBShortSummaryEx2> getShortSummaryEx2(long startRecord, int recordsCount);

    Single<HBShortSummaryEx4> getShortSummaryEx4(long startRecord, int recordsCount);

    /**
     * Adds a recordsFilter to the Block read; the overload below adds a mode argument as well.
     */
    Single<List<HBShortSummaryEx4>> getShortSummaryEx4BlockEx2(long startRecord, int recordsCount, int recordsFilter);

    Single<List<HBShortSummaryEx4>> getShortSummaryEx4BlockEx2(long startRecord, int recordsCount, int recordsFilter, int mode);

    Single<List<HBShortSummaryEx4>> getShortSummaryEx4Block(long startRecord, int recordsCount);

    /**
     * This write emits the device's HBCmdStatus, as do the locale, sleep-config,
     * hydration-settings and module private-data writes.
     */
    Single<HBCmdStatus> setAlarmDataList(HBMdlAlarmDataList mdlAlarmData);

    Single<HBPerMealData> getPerMealData(long startRecord, int recordsCount);

    Single<List<HBPerMealData>> getPerMealDataBlock(long startRecord, int recordsCount);

    Single<HBUserRecordRange> getRecordsRange(long startRecord, int recordsCount);

    Single<List<HBUserRecordRange>> getRecordsRangeBlock(long startRecord, int recordsCount);

    Single<HBMdlSleepData> getSleepData(long startRecord, int recordsCount);

    Single<HBMdlSleepDetailedData> getSleepDetailedData(long startRecord, int recordsCount);

    Single<List<HBMdlSleepDetailedData>> getSleepDetailedDataBlock(long startRecord, int recordsCount);

    Single<HBMdlSleepEvent> getSleep2Events(long startRecord, int recordsCount);

    Single<List<HBMdlSleepEvent>> getSleep2EventsBlock(long startRecord, int recordsCount);

    Single<HBSystemEventEx> getSleepOldEvents(long startRecord, int recordsCount);

    Single<List<HBSystemEventEx>> getSleepOldEventsBlock(long startRecord, int recordsCount);

    Single<HBSystemEventEx2> getSystemEventEx2(long startRecord, int recordsCount);

    Single<List<HBSystemEventEx2>> getSystemEventEx2Block(long startRecord, int recordsCount);

    Single<HBUserInfo> getUserInfo();

    /**
     * The user-info and clock writes emit the resulting HBSensorState rather than a command
     * status.
     */
    Single<HBSensorState> setUserInfo(HBUserInfo userInfo);

    Single<HBSensorState> updateUserInfo(HBUserInfo userInfo);

    Single<HBSensorState> setSensorTime(HBSensorTime sensorTime);

    Single<HBSensorInfo> getSensorInfo();

    /**
     * Takes the zone as an int and emits an HBSensorTime.
     */
    Single<HBSensorTime> setSensorTimezone(int sensorTimeZone);

    Completable resetSensor();

    Completable startSensor();

    Completable stopSensor();

    Single<HBSensorState> getSensorState();

    Single<HBLocaleSettings> getLocaleSettings();

    Single<HBCmdStatus> setLocaleSettings(HBLocaleSettings localeSettings);

    /**
     * Only signals completion, while measureBloodPressure emits an HBBloodPressure.
     */
    Completable requestBloodPressureMeasurementStart();

    Single<HBBloodPressure> measureBloodPressure();

    Single<HBMdlSleepConfigData> getSleepConfigData();

    Single<HBSensorTime> getSensorTime();

    Single<HBCmdStatus> setSleepConfigData(HBMdlSleepConfigData configData);

    Single<HBHeartInfo> getHeartInfo();

    Single<HBMdlAlarmsConfigData> getAlarmsConfigData();

    Single<HBMdlAlarmDataList> getAlarmDataList();

    Single<HBHydrationSettings> getHydrationSettings();

    /**
     * Sets hydration settings to the device.
     * To check, emit {@link ApiInterface#CMD_GET} with {@link ApiInterface#TYPE_HYDRO_SETTINGS} & compare results.
     */
    Single<HBCmdStatus> setHydrationSettings(HBHydrationSettings hydrationSettings);

    /**
     * Reads one module's private data by an int module id; setMdlPrivateData writes an
     * HBMdlPrivateData back.
     */
    Single<HBMdlPrivateData> getMdlPrivateData(int moduleId);

    Single<HBCmdStatus> setMdlPrivateData(HBMdlPrivateData hbMdlPrivateData);
}
