/*
 * Supplies and stores user and device settings asynchronously, with getters returning Single and
 * setters returning Completable.
 */
package com.syraren.healbesdk.device_api;

import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings;
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings;
import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo;
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmDataList;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlSleepConfigData;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface UserLocalDataProvider {

    /**
     * Sensor info is set-only here. Sleep config, alarm list and sleep private data can be both
     * read and written. User info, locale and hydration settings are read-only.
     */
    Completable setSensorInfo(HBSensorInfo sensorInfo);

    Single<HBMdlSleepConfigData> getSleepConfigData();

    Completable setSleepConfigData(HBMdlSleepConfigData sleepConfigData);

    Single<HBMdlAlarmDataList> getAlarmDataList();

    Completable setAlarmDataList(HBMdlAlarmDataList alarmDataList);

    Single<HBMdlPrivateData> getSleepPrivateData();

    Completable setSleepPrivateData(HBMdlPrivateData sleepPrivateData);

    Single<HBUserInfo> getUserInfo();

    Single<HBLocaleSettings> getLocaleSettings();

    Single<HBHydrationSettings> getHydrationSettings();

}
