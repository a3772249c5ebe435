/*
 * Builds the user's Google Fit profile from the last signed-in Google account: names come from the
 * account, gender and birth date from the People API, and height and weight from Fitness history.
 * getGoogleFitProfileData gets the account first, then zips the person and body-measurement
 * lookups into one GFProfileData. Each lookup replaces its own errors with a default GFPerson or
 * null measurements, so the profile still arrives with those fields empty. The injected scheduler
 * drives subscription and also serves as the coroutine dispatcher for the People API call.
 */
package com.syraren.googlefit

import android.accounts.Account
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.syraren.googlefit.data.GFProfileData
import com.syraren.googlefit.data.internal.GFBodyMeasurements
import com.syraren.googlefit.data.internal.GFPerson
import com.syraren.googlefit.people_api.PeopleApi
import com.syraren.healbesdk.utils.dateutil.DateUtil
import io.reactivex.Scheduler
import io.reactivex.Single
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber
import java.util.concurrent.TimeUnit

private const val START_OF_TIME = 1L
/**
 * A given or family name equal to this literal text is treated as absent and becomes a real null
 * in the profile.
 */
private const val NULL = "null"

class GFProfileModule(private val context: Context, private val scheduler: Scheduler) {

    internal fun getGoogleFitProfileData(): Single<GFProfileData> =
        Single.create<GoogleSignInAccount> { emitter ->
            val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context)
            if (lastSignedInAccount != null) {
                emitter.onSuccess(lastSignedInAccount)
            } else {
                // tryOnError delivers only while the downstream is still subscribed, so a disposed
                // subscriber gets no undeliverable error.
                emitter.tryOnError(IllegalStateException("Account is null"))
            }
        }.flatMap { account ->
            Single.zip(
                getPerson(account.account),
                getBodyMeasurements(account)
            ) { person, bodyMeasurements ->
                GFProfileData(
                    name = if (account.givenName != NULL) account.givenName else null,
                    lastName = if (account.familyName != NULL) account.familyName else null,
                    gender = person.gFGender,
                    birthDate = person.birthDate,
                    height = bodyMeasurements.height,
                    weight = bodyMeasurements.weight
                )
            }
        }.doOnError {
            Timber.e(it)
        }.subscribeOn(scheduler)

    /**
     * The Account inside the sign-in account may be null; this becomes an error here, and
     * onErrorReturnItem below turns it into a default GFPerson.
     */
    private fun getPerson(account: Account?) =
        Single.create<Account> { emitter ->
            if (account != null) {
                emitter.onSuccess(account)
            } else {
                emitter.tryOnError(IllegalStateException("last signed in account is null"))
            }
        }
            .map { PeopleApi.getToken(context, it) }
            .flatMap { token ->
                rxSingle(scheduler.asCoroutineDispatcher()) {
                    // Asks only for genders and birthdays, the person fields this profile uses.
                    PeopleApi.getPeopleData(token, "genders,birthdays")
                }
            }.doOnError {
                Timber.e(it)
            }
            .onErrorReturnItem(GFPerson())


    /**
     * Reads height and weight from START_OF_TIME up to now, with server queries enabled and
     * setLimit(1). A failed or cancelled Task becomes GFBodyMeasurements(null, null).
     */
    private fun getBodyMeasurements(account: GoogleSignInAccount) =
        Single.create<GFBodyMeasurements> { emitter ->
            val request = DataReadRequest.Builder()
                .read(DataType.TYPE_HEIGHT)
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(START_OF_TIME, DateUtil.getCurrentDate().time, TimeUnit.MILLISECONDS)
                .enableServerQueries()
                .setLimit(1)
                .build()

            Fitness.getHistoryClient(context, account)
                .readData(request)
                .addOnSuccessListener { response ->
                    val height = getHeight(response)
                    val weight = getWeight(response)
                    emitter.onSuccess(GFBodyMeasurements(height, weight))
                }
                .addOnFailureListener { e -> emitter.onError(e) }
                .addOnCanceledListener {
                    emitter.onError(InterruptedException("Retrieving height and weight is cancelled"))
                }
        }.onErrorReturnItem(GFBodyMeasurements(null, null))

    // Height is stored in meters, converted to centimeters
    private fun getHeight(response: DataReadResponse): Int? =
        (response.getDataSet(DataType.TYPE_HEIGHT)
            .dataPoints
            .firstOrNull()
            ?.let { (it.getValue(Field.FIELD_HEIGHT).asFloat() * 100).toInt() })

    /**
     * Returns the first point's weight without conversion, so 72.5 stays 72.5; it is null when the
     * dataset has no points.
     */
    private fun getWeight(response: DataReadResponse): Float? =
        (response.getDataSet(DataType.TYPE_WEIGHT)
            .dataPoints
            .firstOrNull()
            ?.getValue(Field.FIELD_WEIGHT)
            ?.asFloat())
}
