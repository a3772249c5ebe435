package com.syraren.googlefit.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessOptions
import com.syraren.googlefit.GFPermissions
import com.syraren.googlefit.Permissions
import com.syraren.googlefit.addType
import com.syraren.googlefit.exceptions.PermissionsException
import com.syraren.googlefit.fromExtra
import com.syraren.googlefit.toExtra
import com.syraren.googlefit.util.GFActivityUtils
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Activity that requests Google Fit permissions and reports the result
 * to the subject registered for its purpose.
 */
class GFPermissionsActivity : ComponentActivity() {
    /**
     * Key into Permissions.permissionsSubjects that selects which subject hears the outcome; if no
     * subject is registered under it, the result is only logged.
     */
    private var purpose: String? = null
    private var permissions: List<GFPermissions> = emptyList()
    /**
     * Makes onStart launch the permission request once per request cycle, because onStart runs
     * again when this activity becomes visible after the request UI closes.
     */
    private val hasAlreadyRequested = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = getPermissions(savedInstanceState)
        // Like the permissions, the purpose comes from saved state first, so a recreated activity
        // reports to the same subject.
        purpose = GFActivityUtils.getString(PURPOSE_EXTRA, savedInstanceState, intent)
    }

    override fun onStart() {
        super.onStart()
        // The compareAndSet flips false to true atomically, so only the first onStart of a cycle
        // calls requestPermissions.
        if (hasAlreadyRequested.compareAndSet(false, true)) {
            requestPermissions(this, permissions)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d(GFActivityUtils.parseResultIntent(data))
        // Both checks must pass for success, so a cancelled request, or a result carrying another
        // request code, is reported as an error.
        if (resultCode == Activity.RESULT_OK && requestCode == GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            Permissions.permissionsSubjects[purpose]?.onComplete()
        } else {
            Permissions.permissionsSubjects[purpose]?.onError(
                data.toException()
            )
        }
        // Clears the guard before finishing, so a later onStart on this instance could request
        // again.
        hasAlreadyRequested.compareAndSet(true, false)
        finish()
    }

    /**
     * Bundles the parsed result intent with the requested permissions and the scopes they imply,
     * so the subscriber can see what was asked for.
     */
    private fun Intent?.toException(): PermissionsException {
        return PermissionsException(
            GFActivityUtils.parseResultIntent(this),
            permissions,
            getFitnessOptions(permissions).impliedScopes
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the same extras the launching intent carried, so getPermissions and onCreate read
        // them back after recreation.
        outState.putStringArray(PERMISSIONS_EXTRA, permissions.toExtra())
        outState.putString(PURPOSE_EXTRA, purpose)
        super.onSaveInstanceState(outState)
    }

    private fun requestPermissions(activity: Activity, permissions: List<GFPermissions>) =
        GoogleSignIn.requestPermissions(
            activity,
            GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
            GoogleSignIn.getLastSignedInAccount(this),
            getFitnessOptions(permissions)
        )

    /**
     * Each permission is added through addType onto one shared builder. An empty list builds
     * options with no types.
     */
    private fun getFitnessOptions(permissions: List<GFPermissions>): FitnessOptions =
        permissions.fold(FitnessOptions.builder()) { builder, permissionType ->
            builder.addType(permissionType)
        }.build()

    // Saved state takes precedence over the launching intent
    private fun getPermissions(savedInstanceState: Bundle?) = when {
        // The "== true" comparison turns the nullable result of the safe call into false when
        // there is no saved state.
        savedInstanceState?.containsKey(PERMISSIONS_EXTRA) == true ->
            savedInstanceState.getStringArray(PERMISSIONS_EXTRA).fromExtra()
        intent?.hasExtra(PERMISSIONS_EXTRA) == true ->
            intent.getStringArrayExtra(PERMISSIONS_EXTRA).fromExtra()
        else -> emptyList()
    }

    companion object {
        private const val PERMISSIONS_EXTRA = "GFPermissionsActivity.PERMISSIONS_EXTRA"
        private const val PURPOSE_EXTRA = "GFPermissionsActivity.PURPOSE_EXTRA"
        private const val GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 39321

        internal fun start(
            context: Context,
            purpose: String,
            permissions: List<GFPermissions>
        ) {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context, such as an
            // application context.
            context.startActivity(
                Intent(context, GFPermissionsActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(PURPOSE_EXTRA, purpose)
                    .putExtra(PERMISSIONS_EXTRA, permissions.toExtra())
            )
        }
    }
}
