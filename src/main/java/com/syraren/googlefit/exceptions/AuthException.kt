/*
 * Adds nothing to Exception beyond a required message string.
 */
package com.syraren.googlefit.exceptions

class AuthException(message: String) : Exception(message)
