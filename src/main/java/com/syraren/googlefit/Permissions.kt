package com.syraren.googlefit

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessOptions
import com.syraren.googlefit.activities.GFPermissionsActivity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.CompletableSubject

object Permissions {

    /**
     * Keyed by request purpose. A second request with the same purpose overwrites the entry, and
     * the entry is removed when that request ends or is disposed.
     */
    val permissionsSubjects = mutableMapOf<String, CompletableSubject>()

    /**
     * Checks given [permissions][GFPermissions].
     */
    internal fun checkPermissions(
        context: Context,
        permissions: List<GFPermissions>
    ): Single<Boolean> {
        // Deferred so the check runs at each subscription, not when this method is called, and a
        // resubscribe sees permissions granted since.
        return Single.defer {
            Single.just(
                hasPermissions(context = context, permissions = permissions)
            )
        }
    }

    /**
     * Returns true if user granted all given [permissions][GFPermissions].
     */
    internal fun hasPermissions(context: Context, permissions: List<GFPermissions>): Boolean {
        // An empty list counts as granted, and no FitnessOptions are built.
        if (permissions.isEmpty()) {
            return true
        }

        val fitnessOptions = permissions
            .fold(FitnessOptions.builder()) { builder, permission -> builder.addType(permission) }
            .build()

        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)
    }

    /**
     * Requests permissions to read user profile.
     */
    internal fun requestPermissionsToFetchProfile(context: Context): Completable {
        return requestPermissions(
            context = context,
            purpose = "requestPermissionsToFetchProfile",
            permissions = listOf(GFPermissions.PROFILE_INFO)
        )
    }

    /**
     * Requests permissions to export user healthdata to external data sources.
     */
    internal fun requestPermissionsToExportData(context: Context): Completable {
        return requestPermissions(
            context = context,
            purpose = "requestPermissionsToExportData",
            permissions = listOf(GFPermissions.EXPORT_HEALTH_DATA)
        )
    }

    /**
     * Requests permissions to read and write weights.
     */
    internal fun requestPermissionsToSyncWeight(context: Context): Completable {
        return requestPermissions(
            context = context,
            purpose = "requestPermissionsToSyncWeight",
            permissions = listOf(GFPermissions.SYNC_WEIGHT)
        )
    }

    /**
     * Requests permissions and returns Completable, that completes when user grants permission.
     *
     * If all permissions already granted, Completable completes when it subscribed.
     *
     * @see [com.syraren.googlefit.activities.GFPermissionsActivity]
     */
    private fun requestPermissions(
        context: Context,
        purpose: String,
        permissions: List<GFPermissions>
    ): Completable {
        return checkPermissions(context, permissions)
                .filter { allGranted -> !allGranted } // skip if already granted permissions
                .flatMapCompletable {

                    val subject = CompletableSubject.create()
                    // Registered before the activity starts, so the subject is in the map by the
                    // time the activity can look it up by purpose.
                    permissionsSubjects[purpose] = subject

                    GFPermissionsActivity.start(context, purpose, permissions)

                    // Removed on complete, error or dispose, so the map does not keep finished
                    // requests.
                    subject
                            .doFinally { permissionsSubjects.remove(purpose) }
                }
    }

}
