/*
 * Turns a Throwable into a user-facing message by matching its class against the exception classes
 * listed on the entries.
 */
package com.syraren.healbegobe.main.util.error

import android.annotation.SuppressLint
import android.content.Context
import com.syraren.healbegobe.R
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.reflect.KClass
import kotlinx.serialization.SerializationException

enum class AppError(
    private val exClass: KClass<out Throwable> = Throwable::class,
    val message: Int = R.string.an_error_occurred
) {
    UNKNOWN_EXCEPTION,
    JSON_SYNTAX_EXCEPTION(
        exClass = SerializationException::class,
        message = R.string.app_error_json_syntax_error
    ),
    UNKNOWN_HOST_EXCEPTION(
        exClass = UnknownHostException::class,
        message = R.string.connection_failed
    ),
    SOCKET_TIMEOUT_EXCEPTION(
        exClass = SocketTimeoutException::class,
        message = R.string.connection_failed
    );

    companion object {
        /**
         * Matches a listed exception class or any subclass of it; anything else falls back to
         * UNKNOWN_EXCEPTION.
         */
        private fun byClass(kc: KClass<out Throwable>) =
            values().find { it != UNKNOWN_EXCEPTION && it.exClass.java.isAssignableFrom(kc.java) }

        @SuppressLint("StringFormatInvalid")
        fun get(context: Context, throwable: Throwable): String {
            // For example, a SocketTimeoutException matches SOCKET_TIMEOUT_EXCEPTION and yields
            // the connection_failed text, while an IllegalStateException matches no entry and
            // yields an_error_occurred.
            val error = byClass(throwable::class) ?: UNKNOWN_EXCEPTION
            return when (error) {
                // The JSON error text takes the support mail address as its format argument; every
                // other message is shown without arguments.
                JSON_SYNTAX_EXCEPTION -> context.getString(error.message, getEmail(context))
                else -> context.getString(error.message)
            }
        }

        private fun getEmail(context: Context): String = context.getString(R.string.support_mail)
    }
}
