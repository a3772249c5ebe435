package com.syraren.healbegobe.main.util.error

import android.content.Context

/**
 * The messages to show for a failure: the server's for its error codes, otherwise the one the app
 * has for the exception's class.
 */
object Error {

    fun getErrorMessage(context: Context, throwable: Throwable): List<String> =
        ServerError.get(context, throwable).ifEmpty { listOf(AppError.get(context, throwable)) }
}
