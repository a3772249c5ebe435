/*
 * Declares two internal error categories: an authentication failure and an expired session.
 */
package com.syraren.healbegobe.ui.enter.fragments

internal enum class ErrorType {
    AUTH_ERROR, SESSION_EXPIRED
}
