/*
 * Serves the signed-in user's locally stored settings to the wristband layer and writes
 * wristband-side changes back. Each user read waits for the session check in checkedUser, then
 * converts the stored SyrarenUser into one wristband structure through SyrarenUserConverter. Each
 * user write merges wristband data into a fresh read of that user and saves it through updateUser.
 * Alarms take a separate path with no session check: versions come from UserStorage and alarm rows
 * from the alarm DAO. Integrations and sensor info go straight to UserStorage.
 */
package com.syraren.healbesdk.business_api.user

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.converters.AlarmConverter
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter
import com.syraren.healbesdk.business_api.tasks.entity.toServiceInfo
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.business_api.util.AlarmsUtils
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings
import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlAlarmDataList
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlSleepConfigData
import com.syraren.healbesdk.device_api.scenarios.UserLocalDataProvider
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class UserProvider(private val context: Context, private val sessionClient: SessionClient) : UserLocalDataProvider {

    /**
     * Shared entry for user reads and writes: the stored user is requested only after userOperable
     * completes, so a failing session check fails the whole chain and no conversion or save runs.
     */
    private fun checkedUser() = sessionClient.userOperable().andThen(
            UserStorage.get().user.observeOn(SdkConfiguration.DEFAULT.dataScheduler))

    /**
     * Wrapped in defer so checkedUser and the conversion run again for each subscriber, always
     * reading the user stored at subscription time; the other getters follow the same pattern.
     */
    override fun getUserInfo(): Single<HBUserInfo> =
            Single.defer { checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).map { SyrarenUserConverter.toWristbandData(it) } }

    override fun getHydrationSettings(): Single<HBHydrationSettings> =
            Single.defer { checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).map { SyrarenUserConverter.toWristbandHydrationSettings(it) } }

    override fun getLocaleSettings(): Single<HBLocaleSettings> =
            Single.defer {
                checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).map { SyrarenUserConverter.toWristbandLocaleSettings(it, context) }
            }

    override fun getSleepConfigData(): Single<HBMdlSleepConfigData> =
            Single.defer {
                checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).map { SyrarenUserConverter.toWristbandSleepSettings(it) }
            }

    /**
     * Synchronous and outside the session check: integrations are read from UserStorage on the
     * calling thread at call time.
     */
    override fun getIntegrations(): List<UserIntegrationsNetwork> = UserStorage.get().getIntegrationsData()

    /**
     * Read-modify-write: the current user is fetched, the sleep config is merged into it and the
     * merged user is saved; a failed session check or read means nothing is saved.
     */
    override fun setSleepConfigData(config: HBMdlSleepConfigData): Completable =
            Completable.defer {
                checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).flatMapCompletable {
                    val user = SyrarenUserConverter.insertSleepConfigData(it, config)
                    updateUser(user)
                }
            }.observeOn(SdkConfiguration.DEFAULT.dataScheduler)

    override fun getSleepPrivateData(): Single<HBMdlPrivateData> =
            Single.defer {
                checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).map { SyrarenUserConverter.toWristbandSleepData(it) }
            }

    /**
     * Same read-merge-save path as setSleepConfigData, applied to the private sleep data.
     */
    override fun setSleepPrivateData(data: HBMdlPrivateData): Completable =
            Completable.defer {
                checkedUser().observeOn(SdkConfiguration.DEFAULT.dataScheduler).flatMapCompletable {
                    val user = SyrarenUserConverter.insertPrivateData(it, data)
                    updateUser(user)
                }
            }

    /**
     * zipWith waits for both the alarm versions and the stored alarm rows and fails if either
     * fails; the DAO query is subscribed on the data scheduler, so it does not run on the caller's
     * thread.
     */
    override fun getAlarmDataList(): Single<HBMdlAlarmDataList> =
            Single.defer {
                UserStorage.get().getAlarmsVersions().observeOn(SdkConfiguration.DEFAULT.dataScheduler)
                        .zipWith(DataStorage.db
                                .alarmDao()
                                .all()
                                .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler),
                                BiFunction { versions, alarms ->
                                    AlarmConverter.toWristband(versions, alarms)
                                })
            }.observeOn(SdkConfiguration.DEFAULT.dataScheduler)

    override fun setAlarmDataList(list: HBMdlAlarmDataList): Completable =
            Completable.defer {
                // Pairs the incoming alarms, converted to storage form, with the stored ones; in
                // the pair, first is incoming and second is stored.
                Single.just(list).map { AlarmConverter.fromWristband(it) }
                        .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
                        .zipWith(DataStorage.db.alarmDao().all().subscribeOn(SdkConfiguration.DEFAULT.dataScheduler),
                                BiFunction { o, n -> o to n })
                        .filter { !AlarmsUtils.isAlarmsEquals(it.second, it.first) }
                        .map { it.first }
                        .flatMapCompletable { alarms ->
                            DataStorage.db.alarmDao().clearAndAddAll(alarms).andThen(
                                    // update alarms versions
                                    UserStorage.get().setAlarmsVersions(
                                            AlarmConverter.alarmsVersionFromWristband(list))
                            ).andThen(
                                    // mark user data as not synced with the server
                                    UserStorage.get().userServerNotSynced()
                            ).observeOn(SdkConfiguration.DEFAULT.dataScheduler)
                        }
            }

    /**
     * Deferred so saveUser is called only when the returned Completable is subscribed, inside the
     * setter's flatMapCompletable.
     */
    private fun updateUser(user: SyrarenUser) =
            Completable.defer { UserStorage.get().saveUser(user) }.observeOn(SdkConfiguration.DEFAULT.dataScheduler)

    /**
     * Unlike the other members, this is not deferred: UserStorage.get() and toServiceInfo run when
     * the method is called, not on subscription.
     */
    override fun setSensorInfo(info: HBSensorInfo): Completable =
        UserStorage.get().saveServiceInfo(info.toServiceInfo())
}
