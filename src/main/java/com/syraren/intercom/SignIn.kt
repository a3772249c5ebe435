/*
 * Syncs the signed-in user's profile to Intercom. signIn first requests an identified login by
 * email, then pushes the display name and custom attributes. Each step builds its own UserData by
 * zipping three SDK Singles, blocking on the IO dispatcher. Exceptions are caught and logged with
 * Timber rather than thrown. Intercom reports results only through callbacks that log, so
 * returning from signIn does not mean either request has finished. signOut logs out of Intercom on
 * the same dispatcher.
 */
package com.syraren.intercom

import android.annotation.SuppressLint
import android.os.Build

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

import io.reactivex.Single
import io.reactivex.functions.Function3

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

object SignIn {

    @SuppressLint("CheckResult")
    suspend fun signIn(deviceSystemVersion: String?) {
        // Login is requested before the attribute update. Each call fetches user data on its own,
        // so one sign-in subscribes to the zipped sources twice.
        registerUserWithEmail()
        updateUserInfo(deviceSystemVersion)
    }

    @SuppressLint("CheckResult")
    private suspend fun registerUserWithEmail() {

        // blockingGet parks the calling thread, so the work runs on the IO dispatcher rather than
        // the caller's.
        withContext(dispatcher) {

            try {
                // blockingGet rethrows any error from the zipped sources, and the catch below
                // handles it.
                requestUserData().blockingGet().let {

                    val registration = Registration.create().withEmail(it.userEmail)

                    Intercom.client().loginIdentifiedUser(registration, object : IntercomStatusCallback {
                        override fun onSuccess() {
                            Timber.d("Intercom loginIdentifiedUser has logged successfully.")
                        }

                        override fun onFailure(intercomError: IntercomError) {
                            Timber.e("Intercom loginIdentifiedUser has failed (${intercomError.errorCode}): ${intercomError.errorMessage}")
                        }
                    })
                }
            } catch (e: Exception) {
                // The error is only logged, so signIn still goes on to updateUserInfo.
                Timber.e(e)
            }
        }
    }

    suspend fun updateUserInfo(version: String?) {

        withContext(Dispatchers.IO) {

            try {
                requestUserData().blockingGet().let {

                    // The name is first and last joined by a space; an empty last name leaves a
                    // trailing space, e.g. "Ann ".
                    val userAttributes = UserAttributes.Builder()
                        .withName("${it.firstName} ${it.lastName}")
                        .withCustomAttributes(createCustomAttributes(it, version))
                        .build()

                    Intercom.client().updateUser(userAttributes, object : IntercomStatusCallback {
                        override fun onSuccess() {
                            Timber.d("Intercom updateUser has update user attributes successfully.")
                        }

                        override fun onFailure(intercomError: IntercomError) {
                            Timber.e("Intercom updateUser has failed (${intercomError.errorCode}): ${intercomError.errorMessage}")
                        }
                    })
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Builds the custom attribute map. An empty MAC replaces all four firmware versions and the
     * MAC with "---", whatever else is known. Version and MAC strings are uppercased with
     * Locale.US so the result does not depend on the device locale.
     */
    internal fun createCustomAttributes(data: UserData, deviceSystemVersion: String?): Map<String, String> {

        val isMacEmpty = data.serviceInfo.mac.isEmpty()
        val bleDeviceInfoPlaceholder = "---"

        val map = mutableMapOf<String, String>()

        map["name"] = "${data.firstName} ${data.lastName}"
        map["User"] = data.userEmail
        data.serviceInfo.sensorId.let { if (it.isEmpty()) "not available" else it }.let { map.put("Sensor Id", it) }
        // An empty sensor id yields "---". Otherwise the pair of characters at indices 4 and 5 is
        // looked up, e.g. "11" gives "1.1", and unknown pairs give "---".
        map["GoBe"] = findOutGoBeVersion(data.serviceInfo.sensorId)
        data.gobeName.let { if (it.isEmpty()) "---" else it }.let { map.put("GoBe Name", it) }
        (if (isMacEmpty) bleDeviceInfoPlaceholder else data.serviceInfo.baseFirmwareVersion.uppercase(Locale.US)).let { map.put("Base FW", it) }
        (if (isMacEmpty) bleDeviceInfoPlaceholder else data.serviceInfo.funcFirmwareVersion.uppercase(Locale.US)).let { map.put("Func FW", it) }
        (if (isMacEmpty) bleDeviceInfoPlaceholder else data.serviceInfo.bleFirmwareVersion.uppercase(Locale.US)).let { map.put("BLE FW", it) }
        (if (isMacEmpty) bleDeviceInfoPlaceholder else data.serviceInfo.displayFirmwareVersion.uppercase(Locale.US)).let { map.put("Display FW", it) }
        (if (isMacEmpty) bleDeviceInfoPlaceholder else data.serviceInfo.mac.uppercase(Locale.US)).let { map.put("MAC Address", it) }
        // The key is omitted entirely when the version is null.
        deviceSystemVersion?.let { map.put("Syraren GoBe App", deviceSystemVersion) }
        // Combines the release name and API level, e.g. "13 (33)".
        map["Android"] = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"

        return map
    }

    // Characters 4..5 of the sensor id encode the GoBe hardware version
    private fun findOutGoBeVersion(sid: String) = if (sid.isEmpty()) "---" else when (sid.substring(4, 6)) {
        "01" -> "1.0"
        "11" -> "1.1"
        "12" -> "1.2"
        "30" -> "3.0"
        else -> "---"
    }

    /**
     * zip emits only after all three sources succeed and fails if any one fails.
     * first(ServiceInfo.EMPTY) takes the first service info, or EMPTY if the stream completes
     * without emitting.
     */
    internal fun requestUserData(): Single<UserData> = Single
        .zip(SyrarenSdk.get().USER.getUser(),
            SyrarenSdk.get().TASKS.observeServiceInfo().first(ServiceInfo.EMPTY),
            SyrarenSdk.get().GOBE.get(),
            Function3<SyrarenUser, ServiceInfo, SyrarenDevice, UserData> { user, si, gobe ->
                UserData(
                    firstName = user.userName.firstName,
                    lastName = user.userName.lastName,
                    userEmail = user.userConfig.userEmail,
                    serviceInfo = si,
                    gobeName = gobe.name
                )
            })
        .flatMap { Single.just(it) }

    /**
     * Snapshot of the fields that both Intercom calls read.
     */
    internal data class UserData(
        val firstName: String, val lastName: String,
        val userEmail: String, val serviceInfo: ServiceInfo, val gobeName: String)

    /**
     * Used by registerUserWithEmail and signOut; updateUserInfo names Dispatchers.IO directly,
     * which is the same dispatcher.
     */
    private val dispatcher = Dispatchers.IO

    suspend fun signOut() {

        withContext(dispatcher){
            // logout is invoked on the IO dispatcher, like the login path.
            Intercom.client().logout()
        }
    }
}
