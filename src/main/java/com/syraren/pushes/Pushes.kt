package com.syraren.pushes

import android.annotation.SuppressLint
import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.serverApi.user.entity.Token
import com.syraren.pushes.timber.PushesDBTree

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Delivers remote push messages.
 */
object Pushes {
    private var alreadyInitialized: Boolean = false

    /**
     * Initialize all and subscribe to the Syraren Session State
     * to update the firebase token for the authorized user
     */
    @SuppressLint("CheckResult")
    fun init(context: Context) {
        if (!alreadyInitialized) {
            Timber.plant(PushesDBTree(context))
            // Waits for the first user-operable session state, then fetches the token once. If the
            // session stream ends before that, the error is only logged.
            SyrarenSdk.waitSdk()
                .subscribeOn(Schedulers.io())
                .flatMapPublisher { sdk -> sdk.observeSessionSate() }
                .skipWhile { state -> !SyrarenSessionState.isUserOperable(state) }
                .firstOrError()
                .subscribe(
                    { saveFCMToken() },
                    { e -> Timber.e(e) }
                )
            alreadyInitialized = true
        }
    }

    /**
     * Request the FCM token. If token is obtained successfully it is saved for the user
     */
    private fun saveFCMToken(): Task<String> {
        val task =
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Timber.e("Fetching FCM token failed ${task.exception}")
                        return@addOnCompleteListener
                    }

                    // A successful task with a null token is ignored.
                    task.result?.let { fcmToken ->
                        Timber.d("successfully received FCM token")
                        updateToken(fcmToken)
                    }
                }.addOnCanceledListener {
                    Timber.e("Token receiving has been cancelled.")
                }
        return task
    }

    @SuppressLint("CheckResult")
    fun updateToken(token: String) {
        // Catches exceptions thrown while the chain is built, such as from SyrarenSdk.get().
        // Failures inside the chain go to the subscribe error handler.
        try {
            Single.just(SyrarenSdk.get().USER)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { sdk ->
                    sdk.removeTokensByType("FCM_token").ignoreElement()
                        .andThen(
                            Completable.defer {
                                // Deferred so addToken is called only after the old FCM tokens are
                                // removed, which leaves the user with one.
                                sdk.addToken(Token("FCM_token", token))
                            }
                        )
                }
                .subscribe(
                    { },
                    { e -> Timber.e(e, "Failed to save FCM token ${e.message}") }
                )
        } catch (e: Exception) {
            Timber.e("Failed to save FCM token $e")
        }
    }
}
