/*
 * Runs Google sign-in as a short-lived activity and reports the outcome to the entry in
 * SignIn.authSubjects keyed by the purpose string. start packs the client id, purpose and scopes
 * into the intent, and onCreate reads them back, preferring a saved-state bundle. onStart builds
 * the sign-in options and then picks one of three paths: silent sign-in, the interactive sign-in
 * screen, or immediate completion. Results arrive through Task listeners or onActivityResult. Each
 * path emits onSuccess with an ID token, onComplete or onError, then finishes; only the purpose
 * "signForToken" requests and returns an ID token.
 */
package com.syraren.googlefit.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.ComponentActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.syraren.googlefit.SignIn
import com.syraren.googlefit.exceptions.AuthException
import com.syraren.googlefit.util.GFActivityUtils

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

class GFSignInActivity : ComponentActivity() {

    /**
     * These are the inputs of the flow. purpose also selects the authSubjects entry that receives
     * every result.
     */
    private var clientId: String? = null
    private var purpose: String? = null
    private var scopes: Array<Scope> = arrayOf()

    // guards against starting the sign-in flow more than once
    private val hasSigningInStarted = AtomicBoolean(false)

    /**
     * Casts each element to R without checking, and turns a null array into an empty one rather
     * than null.
     */
    private inline fun <reified R> Array<out Parcelable>?.cast(): Array<R> {
        return this?.map { it as R }?.toTypedArray() ?: arrayOf()
    }

    private fun getScopes(savedInstanceState: Bundle?): Array<Scope> {
        // This branch is taken whenever a saved bundle exists, whether or not it holds the key.
        // With no bundle, the intent extra is used, or an empty array if that extra is missing.
        if (savedInstanceState?.containsKey(SCOPES_EXTRA) != null) {
            return savedInstanceState.getParcelableArray(SCOPES_EXTRA).cast()
        } else {
            return if (intent != null && intent.hasExtra(SCOPES_EXTRA)) {
                intent.getParcelableArrayExtra(SCOPES_EXTRA).cast()
            } else {
                arrayOf()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        clientId = GFActivityUtils.getString(CLIENT_ID_EXTRA, savedInstanceState, intent)
        purpose = GFActivityUtils.getString(PURPOSE_EXTRA, savedInstanceState, intent)
        scopes = getScopes(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // compareAndSet lets only the first onStart launch the flow. Later onStart calls, such as
        // on returning from the sign-in screen, stop here until onActivityResult resets the flag.
        if (!hasSigningInStarted.compareAndSet(false, true)) return // has started already

        val gsio = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        if (scopes.isNotEmpty()) {
            // requestScopes takes a first scope plus varargs, so scopes[0] is passed both ways.
            // The empty check keeps this index in range.
            gsio.requestScopes(scopes[0], *scopes)
        }
        if (purpose == "signForToken") {
            gsio.requestIdToken(clientId.orEmpty())
        }
        val gso = gsio.requestEmail().build()

        val signInClient = GoogleSignIn.getClient(this, gso)
        val account = GoogleSignIn.getLastSignedInAccount(this)
        // If the last signed-in account already holds every requested scope, sign-in is retried
        // silently. With no account, the interactive screen is launched instead.
        if (GoogleSignIn.hasPermissions(account, *scopes)) {
            silentSignIn(signInClient)
        } else {
            if (account == null) {
                val intent = signInClient.signInIntent
                startActivityForResult(intent, GOOGLE_SIGN_IN_REQUEST_CODE)
            } else {
                // The account exists but lacks some requested scope, and completion is reported
                // without requesting the missing scopes.
                SignIn.authSubjects[purpose]?.onComplete()
                finish()
            }
        }
    }

    private fun silentSignIn(signInClient: GoogleSignInClient) {
        val silentSignInTask = signInClient.silentSignIn()
        // On success, SignIn.reallySeriousCheckIsUserSignedIn gives a second verdict. Only a true
        // result without an ApiException of status code 4 counts as signed in; otherwise the
        // client signs out and then opens the interactive screen.
        addListeners(silentSignInTask, { account ->
            SignIn.reallySeriousCheckIsUserSignedIn(this)
                    .doOnEvent { isSignedIn, t ->
                        if (isSignedIn && (t as? ApiException)?.statusCode != 4) {
                            if (purpose == "signForToken") {
                                getTokenFromAccount(account)
                            } else {
                                SignIn.authSubjects[purpose]?.onComplete()
                            }
                            // finish runs after both the token and the completion outcome, because
                            // getTokenFromAccount only emits and does not end the activity.
                            finish()
                        } else {
                            val signOutTask = signInClient.signOut()
                            addListeners(signOutTask, {
                                startActivityForResult(signInClient.signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE)
                            })
                        }
                    }
                    .subscribe({}, { Timber.e(it) })
        })
        {
            // A failure with status code 4 also goes through sign-out and the interactive screen.
            // Any other failure is logged and reported, and ends the activity.
            if (it is ApiException && it.statusCode == 4) {
                val signOutTask = signInClient.signOut()
                addListeners(signOutTask, {
                    startActivityForResult(signInClient.signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE)
                })
            } else {
                defaultOnFailFunction(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(GFActivityUtils.parseResultIntent(data))
        // Only an OK result for this request code counts as success. For signForToken the token
        // comes from the last signed-in account, not from data.
        if (resultCode == Activity.RESULT_OK && requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            if (purpose == "signForToken") {
                val account = GoogleSignIn.getLastSignedInAccount(this)
                getTokenFromAccount(account)
            } else {
                SignIn.authSubjects[purpose]?.onComplete()
            }
        } else {
            // getResult rethrows the sign-in failure carried in data. Status 7 maps to IOException
            // and any other code to AuthException.
            try {
                GoogleSignIn
                        .getSignedInAccountFromIntent(data)
                        .getResult(ApiException::class.java)
            } catch (e: ApiException) {
                if (e.statusCode == 7) { // network error
                    SignIn.authSubjects[purpose]?.onError(IOException("Network error"))
                } else {
                    SignIn.authSubjects[purpose]?.onError(AuthException("Cannot authorize into Google account"))
                }
                Timber.e(e,"signInResult failed: code=%s, message=%s", e.statusCode, e.message)
            }
        }
        // The guard is cleared before finishing, whatever the result, so a later onStart could
        // begin a new flow.
        hasSigningInStarted.compareAndSet(true, false)
        finish()
    }

    /**
     * Wires one Task to success, failure and cancel handlers. Cancellation reports
     * InterruptedException and finishes; failure defaults to defaultOnFailFunction.
     */
    private fun <T> addListeners(task: Task<T>, successFun: (T) -> Unit,
                                 onFailFunction: (Throwable) -> Unit = ::defaultOnFailFunction) {
        task.addOnSuccessListener(successFun)
                .addOnFailureListener(onFailFunction)
                .addOnCanceledListener {
                    SignIn.authSubjects[purpose]?.onError(InterruptedException("canceled"))
                    finish()
                }
    }

    private fun defaultOnFailFunction(e: Throwable) {
        Timber.e(e)
        SignIn.authSubjects[purpose]?.onError(e)
        finish()
    }

    /**
     * A null account and a missing idToken both become a RuntimeException error.
     */
    private fun getTokenFromAccount(account: GoogleSignInAccount?) {
        val idToken = account?.idToken
        if (idToken == null) {
            SignIn.authSubjects[purpose]?.onError(RuntimeException("idToken is null"))
        } else {
            SignIn.authSubjects[purpose]?.onSuccess(idToken)
        }
    }

    /**
     * Saves the three inputs so that onCreate can restore them when the activity is recreated.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString(CLIENT_ID_EXTRA, clientId)
        bundle.putParcelableArray(SCOPES_EXTRA, scopes)
        bundle.putString(PURPOSE_EXTRA, purpose)

        super.onSaveInstanceState(bundle)
    }

    companion object {
        private const val CLIENT_ID_EXTRA = "GFSignInActivity.CLIENT_ID_EXTRA"
        private const val SCOPES_EXTRA = "GFSignInActivity.SCOPES_EXTRA"
        private const val PURPOSE_EXTRA = "GFSignInActivity.PURPOSE_EXTRA"
        /**
         * onActivityResult matches this request code to recognise the sign-in screen's result.
         */
        private const val GOOGLE_SIGN_IN_REQUEST_CODE = 39321

        internal fun start(context: Context, clientId: String, purpose: String,
                           scopes: Array<Scope> = arrayOf()) {
            // FLAG_ACTIVITY_NEW_TASK lets callers start the activity from a non-activity context
            // such as an application context.
            val intent = Intent(context, GFSignInActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(CLIENT_ID_EXTRA, clientId)
                    .putExtra(PURPOSE_EXTRA, purpose)
                    .putExtra(SCOPES_EXTRA, scopes)
            context.startActivity(intent)
        }

    }
}
