/*
 * Merges a server auth response into the locally stored user and alarms. The response becomes a
 * new user and alarm list, and a valid local weight may be kept over the server's. Integration
 * data is saved right away. If nothing differs, only the server-sync marker is checked; otherwise
 * the user is saved first, then the alarms on the data scheduler, then a log upload is requested
 * when the new config asks for debug data. The returned Single emits a Boolean taken from the
 * storage calls, or false when nothing changed and oldUserServerSyncedAt is negative.
 */
@file:JvmName("UpdateUserFromServerResponse")

package com.syraren.healbesdk.business_api.user

import com.syraren.healbesdk.business_api.LogsDelegate
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.AlarmConverter
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.business_api.util.AlarmsUtils
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.models.Alarm
import com.syraren.healbesdk.serverApi.user.UserAuthResponse
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

/**
 * JvmOverloads gives Java callers an overload without saveBodyMeasurements, which then defaults to
 * false.
 */
@JvmOverloads
internal fun updateUserFromServerResponse(
        oldUser: SyrarenUser,
        oldAlarms: List<Alarm>,
        oldAlarmsVersion: Long,
        oldUserServerSyncedAt: Long,
        responseData: UserAuthResponse,
        logsDelegate: LogsDelegate,
        saveBodyMeasurements: Boolean = false
): Single<Boolean> {
    val newUser = SyrarenUserConverter.fromNetworkResponse(responseData)
    // Must run before the equality check below, because it writes the local weight into newUser;
    // the users can then compare equal while weightChanged still forces a save.
    val weightChanged = checkAndUpdateWeight(saveBodyMeasurements, oldUser, newUser)

    val newAlarms: List<Alarm>
    val newAlarmsVersion: Long
    // With no alarms module the server side becomes an empty list with version 0, so updateAlarms
    // skips replacement unless the stored version is negative (for example old 3, new 0 leaves
    // alarms untouched).
    if (responseData.userInfo?.modules?.alarms != null) {
        newAlarms = AlarmConverter.fromNetwork(responseData.userInfo.modules.alarms)
        newAlarmsVersion = AlarmConverter.alarmsVersionFromNetwork(responseData.userInfo.modules.alarms)
    } else {
        newAlarms = emptyList()
        newAlarmsVersion = 0
    }

    // Runs when this function is called, not on subscription, and on every path, including when
    // nothing else changed.
    UserStorage.get().saveIntegrationsData(responseData.integrations)
    Timber.d("User integration data updated")

    if (oldUser == newUser && AlarmsUtils.isAlarmsEquals(oldAlarms, newAlarms) && !weightChanged) {
        // A negative oldUserServerSyncedAt skips storage entirely and emits false.
        return if (oldUserServerSyncedAt < 0) {
            Single.just(false).doOnSuccess { Timber.d("Nothing changed") }
        } else {
            UserStorage.get().checkAndClearUserServerSynced(oldUserServerSyncedAt)
                    .doOnSuccess { Timber.d(if (it) "User server synced successfully" else "User in database is newer") }
        }

    } else {
        // The equality flag picks the branch in updateUser; its Boolean result is carried through
        // the alarm step as modelsUpdated.
        return Single.just(oldUser == newUser)
                .flatMap {
                    updateUser(it, weightChanged, newUser, oldUserServerSyncedAt)
                }
                .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
                .flatMap { modelsUpdated ->
                    updateAlarms(oldAlarmsVersion, newAlarmsVersion, oldAlarms, newAlarms)
                            .doOnComplete {
                                // Alarms count as skipped whenever the stored version is not
                                // strictly below the server's, e.g. 3 vs 3.
                                logSyncState(modelsUpdated, oldAlarmsVersion >= newAlarmsVersion)
                            }
                            .toSingleDefault(modelsUpdated)

                }
                .doOnSuccess {
                    // Checked only after both user and alarm steps succeed, using the config from
                    // the server response.
                    if (newUser.userConfig.sendDebugData) {
                        logsDelegate.needUploadLogs()
                    }
                }
                .observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }
}

/**
 * When saving is requested and the local weight passes validateWeight and differs from the server
 * weight, newUser gets the local weight, and true forces a save.
 */
private fun checkAndUpdateWeight(saveBodyMeasurement: Boolean, oldUser: SyrarenUser, newUser: SyrarenUser): Boolean {
    var changed = false
    if (saveBodyMeasurement) {
        if (BodyMeasurements.validateWeight(oldUser.bodyMeasurements.weightKG)
                && oldUser.bodyMeasurements.weightKG != newUser.bodyMeasurements.weightKG) {
            newUser.bodyMeasurements.weightKG = oldUser.bodyMeasurements.weightKG
            changed = true
        }
    }
    return changed
}

/**
 * Three cases: equal users with a kept local weight are saved and emit true; equal users without
 * it only check the sync marker; differing users are saved against oldUserServerSyncedAt, whose
 * result is emitted.
 */
private fun updateUser(newUserEqualsOld: Boolean, weightUpdated: Boolean, newUser: SyrarenUser, oldUserServerSyncedAt: Long): Single<Boolean> {
    return if (newUserEqualsOld) {
        if (weightUpdated) {
            UserStorage.get().saveUser(newUser).toSingleDefault(true)
        } else {
            UserStorage.get().checkAndClearUserServerSynced(oldUserServerSyncedAt)
        }
    } else {
        UserStorage.get().saveUser(newUser, oldUserServerSyncedAt)
    }
}

/**
 * Replaces stored alarms only when the server version is strictly higher (old 2, new 3 replaces;
 * old 3, new 3 completes at once). fixIds runs on both lists first, and the new version is
 * recorded only after clearAndAddAll completes.
 */
private fun updateAlarms(oldAlarmsVersion: Long, newAlarmsVersion: Long, oldAlarms: List<Alarm>, newAlarms: List<Alarm>): Completable {
    return if (oldAlarmsVersion < newAlarmsVersion) {
        AlarmsUtils.fixIds(oldAlarms, newAlarms).flatMapCompletable {
            DataStorage.db.alarmDao().clearAndAddAll(it).andThen(UserStorage.get().setAlarmsVersions(newAlarmsVersion))
        }
    } else {
        Completable.complete()
    }
}

/**
 * A false updateSucceed logs that the stored user is newer, whatever the alarm state.
 */
private fun logSyncState(updateSucceed: Boolean, alarmsUpdateSkipped: Boolean) {
    if (updateSucceed) {
        if (alarmsUpdateSkipped) {
            Timber.d("User server synced successfully (update alarms skipped)")
        } else {
            Timber.d("User server synced and database updated successfully")
        }
    } else {
        Timber.d("User in database is newer")
    }
}
