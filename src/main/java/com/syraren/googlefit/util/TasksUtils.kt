/*
 * Gives Google Fit history and session clients for the last signed-in account, and builds this
 * app's raw data sources. Callers must sign in first, or the client getters throw.
 */
package com.syraren.googlefit.util

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.SessionsClient
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType

internal object TasksUtils {

    /**
     * Any missing last signed-in account leads to an IllegalStateException rather than a null
     * client.
     */
    internal fun getHistoryClient(context: Context): HistoryClient {
        val client = GoogleSignIn.getLastSignedInAccount(context)?.run {
            Fitness.getHistoryClient(context, this)
        }
        return client ?: throw IllegalStateException("Not signed to Google")
    }

    internal fun getSessionsClient(context: Context): SessionsClient {
        val client = GoogleSignIn.getLastSignedInAccount(context)?.run {
            Fitness.getSessionsClient(context, this)
        }
        return client ?: throw IllegalStateException("Not signed to Google")
    }

    /**
     * The source is tied to this app's package and takes its stream name from TYPES_MAP.
     */
    internal fun createDataSource(context: Context, type: DataType): DataSource {
        return DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(type)
                .setStreamName(nameFor(type))
                .setType(DataSource.TYPE_RAW)
                .build()
    }

    /**
     * Types without a TYPES_MAP entry share the stream name "none".
     */
    private fun nameFor(type: DataType): String {
        return TYPES_MAP[type] ?: "none"
    }
}
