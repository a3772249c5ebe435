/*
 * Pushes the differences between two versions of a user to the wristband. Primary user info is
 * handled alone: if it differs, the only possible action is disconnecting an active wristband, and
 * nothing else is compared. Otherwise each part in checkMap is compared. The changed parts are
 * then sent one by one through the matching sendMap entry while the delegate's tasks are stopped,
 * and the tasks are started again afterwards. Both maps are keyed by UserPart, so a new part needs
 * an entry in each.
 */
package com.syraren.healbesdk.business_api.user

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.TasksDelegate
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.ApiInterface

import io.reactivex.Completable

import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.rxCompletable

import timber.log.Timber

private const val TAG = "UserWBUpdateManager"

class UserWristbandUpdateManager(
    private val context: Context,
    private val client: SyrarenClient,
    private val tasksDelegate: TasksDelegate,
    private val userStorage: UserStorage
) {

    private val apiService: ApiInterface = client.apiService

    /**
     * Equality check for each part, called as equals(newUser, oldUser); mapOf keeps insertion
     * order, which sets the order in which parts are checked and later sent.
     */
    private val checkMap = mapOf<UserPart, UserPartEqualsPredicate>(
        UserPart.SECONDARY_USER_INFO to object : UserPartEqualsPredicate {
            override suspend fun equals(user: SyrarenUser, _user: SyrarenUser): Boolean = UserDiff.isSecondaryUserInfoEquals(user, _user)
        },
        UserPart.HYDRATION_SETTINGS to object : UserPartEqualsPredicate {
            override suspend fun equals(user: SyrarenUser, _user: SyrarenUser): Boolean = UserDiff.isHydrationSettingsEquals(user, _user)
        },
        UserPart.LOCALE_SETTINGS to object : UserPartEqualsPredicate {
            override suspend fun equals(user: SyrarenUser, _user: SyrarenUser): Boolean = UserDiff.isLocaleSettingsEquals(context, user, _user)
        },
        UserPart.SLEEP_CONFIG_DATA to object : UserPartEqualsPredicate {
            override suspend fun equals(user: SyrarenUser, _user: SyrarenUser): Boolean = UserDiff.isSleepConfigDataEquals(user, _user)
        },
        UserPart.SLEEP_DATA to object : UserPartEqualsPredicate {
            override suspend fun equals(user: SyrarenUser, _user: SyrarenUser): Boolean = UserDiff.isSleepDataEquals(user, _user)
        }
    )

    /**
     * Each sender blocks until the wristband call finishes; ignoreElement().blockingGet() returns
     * the error, or null on success, and update throws any non-null result.
     */
    private val sendMap = mapOf<UserPart, suspend (user: SyrarenUser) -> Throwable?>(
        UserPart.SECONDARY_USER_INFO to { user ->
            apiService.updateUserInfo(
                SyrarenUserConverter.toWristbandData(user)
            ).ignoreElement().blockingGet()
        },
        UserPart.HYDRATION_SETTINGS to { user ->
            apiService.setHydrationSettings(
                SyrarenUserConverter.toWristbandHydrationSettings(user)
            ).ignoreElement().blockingGet()
        },
        UserPart.LOCALE_SETTINGS to { user ->
            apiService.setLocaleSettings(
                SyrarenUserConverter.toWristbandLocaleSettings(user, context)
            ).ignoreElement().blockingGet()
        },
        UserPart.SLEEP_CONFIG_DATA to { user ->
            apiService.setSleepConfigData(
                SyrarenUserConverter.toWristbandSleepSettings(user)
            ).ignoreElement().blockingGet()
        },
        UserPart.SLEEP_DATA to { user ->
            apiService.setMdlPrivateData(
                SyrarenUserConverter.toWristbandSleepData(user)
            ).ignoreElement().blockingGet()
        }
    )

    /**
     * rxCompletable runs update on each subscription; the work itself moves to dataDispatcher
     * inside update.
     */
    fun updateRx(oldUser: SyrarenUser, newUser: SyrarenUser): Completable = rxCompletable {
        update(oldUser, newUser)
    }

    suspend fun update(oldUser: SyrarenUser, newUser: SyrarenUser) {
        withContext(SdkConfiguration.DEFAULT.dataDispatcher) {
            // A change in primary info ends the call here: secondary parts are not compared, even
            // if they also changed.
            if (!UserDiff.isPrimaryUserInfoEquals(newUser, oldUser)) {
                // Blocks the dispatcher thread until the default wristband is read; an inactive
                // wristband leads to no action at all.
                val wristband = userStorage.defaultWristband.blockingGet()

                if (wristband.isActive) {
                    // A disconnect happens only with Bluetooth on and a non-empty mac; in either
                    // other case only a debug line is logged.
                    when {
                        !client.isBluetoothEnabled() -> {
                            log("bluetooth is disabled, user will be updated on next connect")
                        }
                        wristband.mac.isEmpty() -> {
                            log("wristband mac empty, user will be updated on connect")
                        }
                        else -> {
                            log("reconnect to update primary user data")
                            client.disconnect()
                        }
                    }
                }

                return@withContext
            }


            log("start checking what to update")

            // Example: if only hydration and locale differ, this map holds HYDRATION_SETTINGS then
            // LOCALE_SETTINGS, in checkMap order, and the loop below sends them in that order.
            val userPartsToUpdate = mutableMapOf<UserPart, UserPartEqualsPredicate>().apply {
                for ((userPart, predicate) in checkMap) {
                    if (!predicate.equals(newUser, oldUser)) put(userPart, predicate)
                }
            }

            if (userPartsToUpdate.isEmpty()) {
                log("nothing changed")
                return@withContext
            }

            // Any failure ends the sequence: later parts are skipped, stopped tasks are started
            // again, and the error is only logged, so update and updateRx still complete normally.
            var tasksStopped = false
            try {
                // Tasks are stopped before any part is sent; a non-null result from blockingGet is
                // thrown, so nothing is sent after a failed stop.
                tasksDelegate.stopTasks().blockingGet()?.let { throw it }
                tasksStopped = true

                for (userPart in userPartsToUpdate.keys) {
                    // A part without a sender is skipped instead of failing the update; every
                    // current UserPart has a sender.
                    val update = sendMap[userPart] ?: continue
                    log("$userPart will be updated")
                    update(newUser)?.let { throw it }
                }

                // Cleared before restarting so that, if startTasks itself fails, the catch block
                // does not try to start tasks a second time.
                tasksStopped = false
                tasksDelegate.startTasks().blockingGet()?.let { throw it }

                log("update completed")
            } catch (e: Exception) {
                Timber.tag("UserWBUpdateManager").e(e, "update failed")
                // Restarts only when the stop succeeded and no restart has been tried yet; a
                // restart error is logged, not rethrown.
                if (tasksStopped) {
                    tasksDelegate.startTasks().blockingGet()?.let {
                        Timber.tag("UserWBUpdateManager").e(it, "start tasks failed")
                    }
                }
            }
        }
    }

    private fun log(msg: String, vararg args: Any?) {
        Timber.tag("UserWBUpdateManager").d(msg, *args)
    }

    /**
     * Secondary parts of the user that can each be compared and sent to the wristband separately
     * from primary info.
     */
    private enum class UserPart {
        SECONDARY_USER_INFO,
        HYDRATION_SETTINGS,
        LOCALE_SETTINGS,
        SLEEP_CONFIG_DATA,
        SLEEP_DATA
    }

    /**
     * A two-argument comparison; this member named equals does not override Any.equals because the
     * signatures differ.
     */
    private interface UserPartEqualsPredicate {
        suspend fun equals(user: SyrarenUser, _user: SyrarenUser): Boolean
    }

}
