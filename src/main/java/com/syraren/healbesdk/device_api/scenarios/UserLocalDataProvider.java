/*
 * Declares reactive access to locally stored user data. User info, locale and hydration settings
 * are read as Singles, and sensor info is written as a Completable. Sleep configuration, sleep
 * private data and alarm lists each have a Single getter and a Completable setter. Integrations
 * are returned synchronously as a plain list rather than through a reactive type.
 */
package com.syraren.healbesdk.device_api.scenarios;

import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings;
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings;
import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo;
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmDataList;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlSleepConfigData;
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Access to local user data.
 */
public interface UserLocalDataProvider {

    Single<HBUserInfo> getUserInfo();

    Single<HBLocaleSettings> getLocaleSettings();

    Completable setSensorInfo(HBSensorInfo sensorInfo);

    Single<HBMdlSleepConfigData> getSleepConfigData();

    Completable setSleepConfigData(HBMdlSleepConfigData sleepConfigData);

    Single<HBMdlPrivateData> getSleepPrivateData();

    Completable setSleepPrivateData(HBMdlPrivateData privateData);

    Single<HBMdlAlarmDataList> getAlarmDataList();

    Completable setAlarmDataList(HBMdlAlarmDataList alarmDataList);

    Single<HBHydrationSettings> getHydrationSettings();

    List<UserIntegrationsNetwork> getIntegrations();
}
