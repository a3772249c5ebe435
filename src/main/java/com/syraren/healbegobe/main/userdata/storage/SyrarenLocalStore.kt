/*
 * Keeps app and user flags and small entities in a SharedPreferences file, storing each value as a
 * JSON string. Writes encode with parser.json, and the private generic get decodes them, using a
 * default when a key is missing. Building the store deletes two keys, then runs two migrations in
 * order: first the weight intro entity is reshaped, then any goal under WEIGHT_GOAL_CREATE_DATA is
 * folded into WEIGHT_INTRO_DATA. The two wipe methods delete fixed key groups. The Single and
 * Completable members read or write only when subscribed.
 */
package com.syraren.healbegobe.main.userdata.storage

import android.content.Context

import com.syraren.healbegobe.main.userdata.storage.entity.CreateWeightGoalEntity
import com.syraren.healbegobe.main.userdata.storage.entity.DashboardSettings
import com.syraren.healbegobe.main.userdata.storage.entity.DefaultWristband
import com.syraren.healbegobe.main.userdata.storage.entity.OldWeightIntroEntity
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbesdk.data_api.key_value_storage.JsonParser
import com.syraren.healbesdk.data_api.key_value_storage.KeyValueStore
import com.syraren.healbesdk.data_api.key_value_storage.SharedPrefsStorage

import io.reactivex.Completable
import io.reactivex.Single

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import timber.log.Timber

class SyrarenLocalStore(context: Context) : SharedPrefsStorage(context, FILE_NAME) {

    private val parser = JsonParser()

    /**
     * Keys listed here survive both wipes, even if they are also added to userAssignedKeys or
     * signUpFields.
     */
    private val independentKeys = setOf(Keys.PREVIOUS_LOCALE)

    /**
     * Keys cleared by wipeSignUpData. GOOGLE_FIT_PROFILE_DATA_RECEIVED is also in
     * userAssignedKeys, so either wipe removes it.
     */
    private val signUpFields = setOf(Keys.GOOGLE_FIT_PROFILE_DATA_RECEIVED)

    /**
     * Keys cleared by wipeUserData. Keys not listed here, such as the quick start flags, dashboard
     * prefs, location permission flag and previous locale, survive it.
     */
    private val userAssignedKeys = setOf(
        Keys.USER_ALREADY_COMPLETE_INTRO,
        Keys.WEIGHT_INTRO_DATA,
        Keys.WEIGHT_GOAL_CREATE_DATA,
        Keys.GOOGLE_FIT_INTEGRATION_ENABLED,
        Keys.GOOGLE_FIT_EXPORT_SENSOR_DATA,
        Keys.GOOGLE_FIT_SYNC_PROFILE_DATA,
        Keys.GOOGLE_FIT_PROFILE_DATA_RECEIVED,
        Keys.DEFAULT_WRISTBAND,
        Keys.USER_ALREADY_COMPLETE_SECOND_ONBOARDING,
    )

    /**
     * This runs on every construction, so both migrations must cope with data that is already
     * migrated. migrateWeightIntroEntity must run first, because migrateGoalCreateData reads
     * WEIGHT_INTRO_DATA in the new WeightIntroEntity shape and copies it.
     */
    init {
        // Clean trashed data
        delete(Keys.IS_USER_PROFILE_CAN_BE_EDITED)
        delete(Keys.EMAIL_CONFIRMATION_SENT)
        migrateWeightIntroEntity()
        migrateGoalCreateData()
    }

    /**
     * Pairs the preferences file name with this store, so callers get both the file identity and
     * the KeyValueStore.
     */
    val storage: Pair<String, KeyValueStore> get() = FILE_NAME to this

    // Reads the JSON value stored under the key; a missing or blank value gives the default
    private inline fun <reified T> get(key: String, default: T): T {
        val value = get(key)
        if (value == null || value.isBlank()) return default
        // The value is decoded as nullable T, so a stored JSON null throws
        // UnsupportedOperationException instead of giving the default. Malformed JSON or a shape
        // that doesn't match T throws too, and the caller gets that exception. For example, a
        // stored "true" read with a Boolean default gives true.
        return parser.json.decodeFromString<T?>(value)
            ?: throw UnsupportedOperationException("default value $default is instance of another class than the $value")
    }

    /**
     * Deletion runs only when the Completable is subscribed, one key at a time, skipping
     * independentKeys.
     */
    fun wipeUserData(): Completable = Completable.fromAction {
        userAssignedKeys
            .filterNot { it in independentKeys }
            .forEach {
                delete(it)
            }
    }

    fun wipeSignUpData(): Completable = Completable.fromAction {
        signUpFields
            .filterNot { it in independentKeys }
            .forEach {
                delete(it)
            }
    }

    /**
     * Gives DefaultWristband.EMPTY until saveDefaultWristband has stored a value.
     */
    val defaultWristband: DefaultWristband
        get() = get(Keys.DEFAULT_WRISTBAND, DefaultWristband.EMPTY)

    fun saveDefaultWristband(newValue: DefaultWristband) {
        set(Keys.DEFAULT_WRISTBAND, parser.json.encodeToString(newValue))
    }

    fun saveUserAlreadyCompleteIntro() =
        set(Keys.USER_ALREADY_COMPLETE_INTRO, parser.json.encodeToString(true))

    fun getUserAlreadyCompleteIntro(): Boolean =
        get(Keys.USER_ALREADY_COMPLETE_INTRO, false)

    fun saveFirstQuickStartHasPassed(value: Boolean) =
        set(Keys.FIRST_QUICK_START_HAS_PASSED, parser.json.encodeToString(value))

    fun getHasFirstQuickStartPassed(): Boolean =
        get(Keys.FIRST_QUICK_START_HAS_PASSED, false)

    fun saveFirstQuickStartHasShown(value: Boolean) =
        set(Keys.FIRST_QUICK_START_HAS_SHOWN, parser.json.encodeToString(value))

    fun getHasFirstQuickStartShown(): Boolean =
        get(Keys.FIRST_QUICK_START_HAS_SHOWN, false)

    fun saveNeedToExplainLocationPermission(value: Boolean) =
        set(Keys.NEED_TO_EXPLAIN_LOCATION_PERMISSION, parser.json.encodeToString(value))

    /**
     * Defaults to true, so callers are told to explain the permission until false is saved.
     */
    fun getNeedToExplainLocationPermission(): Boolean =
        get(Keys.NEED_TO_EXPLAIN_LOCATION_PERMISSION, true)

    val onboardingInDebugMode: Boolean
        get() = get(Keys.ONBOARDING_IN_DEBUG_MODE, false)

    fun saveUserAlreadyCompleteSecondOnboarding(value: Boolean) =
        set(Keys.USER_ALREADY_COMPLETE_SECOND_ONBOARDING, parser.json.encodeToString(value))

    /**
     * Unlike the first intro flag, this defaults to true, so a fresh install reports the second
     * onboarding as complete until false is saved.
     */
    val userAlreadyCompleteSecondOnboarding: Boolean
        get() = get(Keys.USER_ALREADY_COMPLETE_SECOND_ONBOARDING, true)

    /**
     * A null language is stored as an empty string. previousLanguage then returns "" both for a
     * null save and when nothing was ever saved.
     */
    fun savePreviousLanguage(language: String?) =
        set(Keys.PREVIOUS_LOCALE, parser.json.encodeToString(language ?: ""))

    val previousLanguage: String
        get() = get(Keys.PREVIOUS_LOCALE, "")

    val isGoogleFitProfileDataReceived: Boolean
        get() = get(Keys.GOOGLE_FIT_PROFILE_DATA_RECEIVED, false)

    fun saveGoogleFitProfileDataReceived(value: Boolean) =
        set(Keys.GOOGLE_FIT_PROFILE_DATA_RECEIVED, parser.json.encodeToString(value))

    fun isGoogleFitSyncEnabled(): Boolean =
        get(Keys.GOOGLE_FIT_INTEGRATION_ENABLED, false)

    fun saveGoogleFitSyncEnabled(value: Boolean) =
        set(Keys.GOOGLE_FIT_INTEGRATION_ENABLED, parser.json.encodeToString(value))

    fun isGoogleFitExportSensorData(): Boolean =
        get(Keys.GOOGLE_FIT_EXPORT_SENSOR_DATA, false)

    fun saveGoogleFitExportSensorData(value: Boolean) =
        set(Keys.GOOGLE_FIT_EXPORT_SENSOR_DATA, parser.json.encodeToString(value))

    fun isGoogleFitSyncWeightData(): Boolean =
        get(Keys.GOOGLE_FIT_SYNC_PROFILE_DATA, false)

    fun saveGoogleFitSyncWeightData(value: Boolean) =
        set(Keys.GOOGLE_FIT_SYNC_PROFILE_DATA, parser.json.encodeToString(value))

    /**
     * Single.defer reads the preference again on each subscription, not once when the property is
     * accessed.
     */
    val weightIntroData: Single<WeightIntroEntity>
        get() = Single.defer {
            Single.just(
                get(Keys.WEIGHT_INTRO_DATA, WeightIntroEntity())
            )
        }

    fun saveWeightIntroData(entity: WeightIntroEntity) =
        Completable.fromAction {
            set(Keys.WEIGHT_INTRO_DATA, parser.json.encodeToString(entity))
        }

    /**
     * If nothing is stored, the default is fresh settings stamped with version 563.
     */
    val dashboardPrefs: Single<DashboardSettings>
        get() = Single.defer {
            Single.just(
                get(Keys.DASHBOARD_PREFS, DashboardSettings().setVersion(563))
            ).map {
                // Stored settings whose version is below 563 are discarded for fresh defaults. For
                // example, a stored version 500 gives a new DashboardSettings().setVersion(563),
                // while a stored version 563 is returned unchanged.
                if (it.version < 563) {
                    DashboardSettings().setVersion(563)
                } else {
                    it
                }
            }
        }

    fun setEmailConfirmationSent(value: Boolean): Boolean =
        set(Keys.EMAIL_CONFIRMATION_SENT, parser.json.encodeToString(value))

    fun hasEmailConfirmationSent(): Boolean =
        get(Keys.EMAIL_CONFIRMATION_SENT, false)

    fun setDashboardPrefs(dashboardSettings: DashboardSettings): Completable {
        return Completable.defer {
            Completable.fromAction {
                // The value returned by setVersion(563) is what gets encoded, so saved settings
                // always pass the version check in dashboardPrefs.
                val settings = dashboardSettings
                    .setVersion(563)
                set(Keys.DASHBOARD_PREFS, parser.json.encodeToString(settings))
            }
        }
    }

    /**
     * Rewrites WEIGHT_INTRO_DATA from the old entity shape into WeightIntroEntity. It does nothing
     * when the key is absent.
     */
    private fun migrateWeightIntroEntity() {
        if (contains(Keys.WEIGHT_INTRO_DATA)) {
            try {
                val oldEntity = get(Keys.WEIGHT_INTRO_DATA, OldWeightIntroEntity())

                // A null finish flag ends the migration and leaves the stored value untouched.
                val newIsHasFinishFlow = oldEntity.isHasFinishFlow ?: return

                // If the old flow had not finished, the old goal is converted with toGoalData; a
                // null old goal stays null.
                val newGoalData = if (!newIsHasFinishFlow) {
                    oldEntity.weightGoal?.toGoalData()
                } else {
                    null // if user completed old onboarding set weight goal to null
                }

                val newEntity = WeightIntroEntity(
                    hasFlowFinished = newIsHasFinishFlow,
                    weightGoal = newGoalData
                )
                set(Keys.WEIGHT_INTRO_DATA, parser.json.encodeToString(newEntity))
            } catch (e: Exception) {
                // Any failure while decoding, converting or encoding is only logged, and the
                // stored value keeps its previous content.
                Timber.e("WeightIntroEntity has already been migrated")
            }
        }
    }

    /**
     * Moves the old goal from WEIGHT_GOAL_CREATE_DATA into the weightGoal of WEIGHT_INTRO_DATA and
     * keeps the intro entity's other fields through copy.
     */
    private fun migrateGoalCreateData() {
        if (contains(Keys.WEIGHT_GOAL_CREATE_DATA)) {
            try {
                val oldEntity = get(Keys.WEIGHT_GOAL_CREATE_DATA, CreateWeightGoalEntity())

                oldEntity.weightGoal?.let { oldGoal ->
                    val weightIntroEntity = get(Keys.WEIGHT_INTRO_DATA, WeightIntroEntity())

                    val entity = weightIntroEntity.copy(
                        weightGoal = oldGoal.toGoalData()
                    )

                    set(Keys.WEIGHT_INTRO_DATA, parser.json.encodeToString(entity))
                }
            } catch (e: Exception) {
                Timber.e("WEIGHT_GOAL_CREATE_DATA has already been migrated")
            } finally {
                // The old key is deleted whether the move worked, found no goal or failed, so each
                // stored value is handled at most once.
                delete(Keys.WEIGHT_GOAL_CREATE_DATA)
            }
        }
    }

    companion object {
        /**
         * Name of the backing preferences file; changing it would leave existing saved values
         * unread.
         */
        private const val FILE_NAME = "app_local_store"
    }

    /**
     * These strings are the keys actually written to the file; changing one makes values saved
     * under it unreachable.
     */
    private object Keys {
        const val PREVIOUS_LOCALE = "PREVIOUS_LOCALE"
        const val GOOGLE_FIT_PROFILE_DATA_RECEIVED = "GOOGLE_FIT_PROFILE_DATA_RECEIVED"
        const val USER_ALREADY_COMPLETE_INTRO = "USER_ALREADY_COMPLETE_INTRO"
        const val WEIGHT_INTRO_DATA = "WEIGHT_INTRO_DATA"
        const val WEIGHT_GOAL_CREATE_DATA = "WEIGHT_GOAL_CREATE_DATA"
        const val GOOGLE_FIT_INTEGRATION_ENABLED = "GOOGLE_FIT_INTEGRATION_ENABLED"
        const val GOOGLE_FIT_EXPORT_SENSOR_DATA = "GOOGLE_FIT_EXPORT_SENSOR_DATA"
        const val GOOGLE_FIT_SYNC_PROFILE_DATA = "GOOGLE_FIT_SYNC_PROFILE_DATA"
        const val DEFAULT_WRISTBAND = "DEFAULT_WRISTBAND"
        const val USER_ALREADY_COMPLETE_SECOND_ONBOARDING = "USER_ALREADY_COMPLETE_SECOND_ONBOARDING"
        const val IS_USER_PROFILE_CAN_BE_EDITED = "IS_USER_PROFILE_CAN_BE_EDITED"
        const val EMAIL_CONFIRMATION_SENT = "EMAIL_CONFIRMATION_SENT"
        const val FIRST_QUICK_START_HAS_PASSED = "FIRST_QUICK_START_HAS_PASSED"
        const val FIRST_QUICK_START_HAS_SHOWN = "FIRST_QUICK_START_HAS_SHOWN"
        /**
         * The stored key is this exact string, not the constant's name, and it must stay as is to
         * read earlier saves.
         */
        const val NEED_TO_EXPLAIN_LOCATION_PERMISSION = "SyrarenLocalStore.NEED_TOO_EXPLAIN_LOCATION_PERMISSION"
        const val ONBOARDING_IN_DEBUG_MODE = "ONBOARDING_IN_DEBUG_MODE"
        const val DASHBOARD_PREFS = "DASHBOARD_PREFS"
    }
}
