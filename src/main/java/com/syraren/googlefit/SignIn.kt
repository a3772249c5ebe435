package com.syraren.googlefit

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.request.DataReadRequest
import com.syraren.googlefit.activities.GFSignInActivity
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.googlefit.util.TYPE_WEIGHT
import com.syraren.healbesdk.utils.dateutil.DateUtil
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.subjects.MaybeSubject
import timber.log.Timber

object SignIn {

    const val PURPOSE_FOR_TOKEN = "signForToken"

    /**
     * Keyed by purpose, like the permission subjects. A repeated sign-in with the same purpose
     * replaces the earlier subject.
     */
    internal val authSubjects = mutableMapOf<String, MaybeSubject<String>>()

    private val exportDataPermissions: Array<Scope> by lazy {
        arrayOf(
                Fitness.SCOPE_ACTIVITY_READ_WRITE,
                Fitness.SCOPE_BODY_READ_WRITE,
                Fitness.SCOPE_NUTRITION_READ_WRITE
        )
    }

    private val syncWeightPermissions: Array<Scope> by lazy {
        arrayOf(Fitness.SCOPE_BODY_READ_WRITE)
    }

    private fun permissionsReadProfile(context: Context): Array<Scope> {
        // Profile scopes come from string resources, with body read added so that weight is
        // readable too.
        return (profileScopes(context).map { Scope(it) } + Fitness.SCOPE_BODY_READ)
                .toTypedArray()
    }

    /**
     * Sign in with profile information permission.
     * date of birth, weight, gender
     */
    internal fun signForFetchProfile(context: Context, clientId: String = ""): Completable {
        // The emitted string is dropped, so callers only learn whether sign-in finished.
        return signIn(context, clientId, "signForFetchProfile", permissionsReadProfile(context))
                .ignoreElement()
    }

    /**
     * Sign in with export healthdata permission.
     * "steps", "calories spent", "active time", "weight", "calories taken"
     */
    internal fun signForSyncData(context: Context, clientId: String = ""): Completable {
        return signIn(context, clientId, "signForSyncData", exportDataPermissions)
                .ignoreElement()
    }

    /**
     * Sign in with weight permission.
     */
    internal fun signForSyncWeight(context: Context, clientId: String = ""): Completable {
        return signIn(context, clientId, "signForSyncWeight", syncWeightPermissions)
                .ignoreElement()
    }

    internal fun signForToken(context: Context, clientId: String): Single<String> {
        // toSingle fails with NoSuchElementException if the subject completes without a token.
        return signIn(context, clientId, "signForToken", arrayOf(Scope("openid"))).toSingle()
    }

    private fun signIn(
            context: Context,
            clientId: String = "",
            purpose: String,
            scopes: Array<Scope>
    ): Maybe<String> {
        // The subject is registered and the activity started when this method is called, not on
        // subscription. A MaybeSubject keeps its result, so a later subscriber still receives it.
        return MaybeSubject.create<String>()
                .also {
                    authSubjects[purpose] = it
                    GFSignInActivity.start(context, clientId, purpose, scopes)
                }
                .doFinally { authSubjects.remove(purpose) }
    }

    internal fun profileScopes(context: Context) = listOf(
            context.getString(R.string.google_api_scope_birthday),
            context.getString(R.string.google_api_scope_user_info)
    )

    internal fun isUserSignedIn(context: Context) = GoogleSignIn.getLastSignedInAccount(context) != null

    /**
     * As [com.google.android.gms.auth.api.signin.GoogleSignIn] doesn't expose
     * method that can tell us whether user signed in from the first attempt,
     * we're trying to read weight, which (in theory) user should allow,
     * and if this task fails with error, then user not signed in.
     *
     * @return Single that emits true, if user signed in, and false otherwise
     */
    internal fun reallySeriousCheckIsUserSignedIn(context: Context): Single<Boolean> {
        // Errors are logged and turned into false, so this Single never errors.
        return Single.create<Boolean> { sub: SingleEmitter<Boolean> ->
            val account = GoogleSignIn.getLastSignedInAccount(context)

            if(account == null) {
                // With no cached account, no request is made.
                sub.onSuccess(false)
                return@create
            }

            val weightSource = DataSource.Builder()
                    .setDataType(TYPE_WEIGHT)
                    .setType(DataSource.TYPE_RAW)
                    .build()

            // A one-point read over the whole history from timestamp 1 until now. Success counts
            // as signed in even when no weight is returned.
            Fitness.getHistoryClient(context, account)
                    .readData(DataReadRequest.Builder()
                            .read(weightSource)
                            .setLimit(1)
                            .setTimeRange(1L, DateUtil.getCurrentTimestamp(), GF_SYNC_DEFAULT_TIME_UNIT)
                            .build())
                    .addOnSuccessListener { sub.onSuccess(true) }
                    .addOnFailureListener { sub.onError(it) }
        }
        .doOnError { Timber.e(it) }
        .onErrorReturnItem(false)
    }

    /**
     * Sign out from Google account.
     */
    internal fun signOut(context: Context): Completable {
        return Completable.create { e ->
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()

            // addOnSuccessListener fires only when sign-out succeeds. tryOnError is used
            // because the emitter may already be terminated, and then the error is not sent to the
            // global handler.
            GoogleSignIn.getClient(context, options)
                    .signOut()
                    .addOnSuccessListener { e.onComplete(); Timber.d("Sign out Google Fit succeed") }
                    .addOnCanceledListener { e.onComplete(); Timber.d("Sign out Google Fit cancelled") }
                    .addOnFailureListener {
                        e.tryOnError(it);
                        Timber.e(it, "Sign out Google Fit failed: ${it.localizedMessage}")
                    }
        }
    }

}
