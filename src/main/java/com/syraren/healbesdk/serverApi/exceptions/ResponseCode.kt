/*
 * Closed set of result codes a server can return, each case a singleton whose toString prints its
 * name followed by its number in parentheses. The numbers live only inside those strings: no
 * object stores an integer field, so turning a raw number into a case relies on the separate
 * lookup table in ServerWrongCodeException.kt. Any number without a matching object is carried by
 * an Unknown instance that holds the raw value.
 */
package com.syraren.healbesdk.serverApi.exceptions

/**
 * Sealed, so a when over these cases can be exhaustive without an else branch; because each named
 * case is an object, equality between named cases compares identity.
 */
sealed class ResponseCode {
    /**
     * Code -1, the only negative value in the set.
     */
    object Error: ResponseCode() {
        override fun toString(): String {
            return "Error (-1)"
        }
    }
    object Success: ResponseCode() {
        override fun toString(): String {
            return "Success (0)"
        }
    }
    object Fail: ResponseCode() {
        override fun toString(): String {
            return "Fail (1)"
        }
    }
    object ParametersAreMissing: ResponseCode() {
        override fun toString(): String {
            return "ParametersAreMissing (3)"
        }
    }
    object ParametersAreWrong: ResponseCode() {
        override fun toString(): String {
            return "ParametersAreWrong (4)"
        }
    }
    object UploadFailed: ResponseCode() {
        override fun toString(): String {
            return "UploadFailed (5)"
        }
    }
    object AccessIdError: ResponseCode() {
        override fun toString(): String {
            return "AccessIdError (30)"
        }
    }
    object GetAccessIdError: ResponseCode() {
        override fun toString(): String {
            return "GetAccessIdError (31)"
        }
    }
    object LoginOrPasswordIsWrong: ResponseCode() {
        override fun toString(): String {
            return "LoginOrPasswordIsWrong (32)"
        }
    }
    object UserExists: ResponseCode() {
        override fun toString(): String {
            return "UserExists (33)"
        }
    }
    object UserDataEmpty: ResponseCode() {
        override fun toString(): String {
            return "UserDataEmpty (34)"
        }
    }
    object UserNotExists: ResponseCode() {
        override fun toString(): String {
            return "UserNotExists (35)"
        }
    }
    object UserGroupEmpty: ResponseCode() {
        override fun toString(): String {
            return "UserGroupEmpty (36)"
        }
    }
    object TooMuchWrongTries: ResponseCode() {
        override fun toString(): String {
            return "TooMuchWrongTries (37)"
        }
    }
    object GoBeNotFound: ResponseCode() {
        override fun toString(): String {
            return "GoBeNotFound (60)"
        }
    }
    object GoBeRegistrationRequired: ResponseCode() {
        override fun toString(): String {
            return "GoBeRegistrationRequired (61)"
        }
    }
    object GoBeAlreadyRegistered: ResponseCode() {
        override fun toString(): String {
            return "GoBeAlreadyRegistered (62)"
        }
    }
    object AlreadyExists: ResponseCode() {
        override fun toString(): String {
            return "AlreadyExists (65)"
        }
    }
    /**
     * The number in each string must match its key in responseCodesMap, or a printed code will
     * disagree with the code that produced it.
     */
    object NotFound: ResponseCode() {
        override fun toString(): String {
            return "NotFound (404)"
        }
    }
    object InternalError: ResponseCode() {
        override fun toString(): String {
            return "InternalError (500)"
        }
    }
    /**
     * A data class rather than an object, so two Unknown values holding the same code are equal
     * and hash alike; for example, Unknown(7) prints as "Unknown (7)".
     */
    data class Unknown(val code: Int): ResponseCode() {
        override fun toString(): String {
            return "Unknown ($code)"
        }
    }
}
