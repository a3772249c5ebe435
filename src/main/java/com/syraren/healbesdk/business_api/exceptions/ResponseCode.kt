/*
 * Models the numeric result codes a server reply can carry as a closed set of singleton cases,
 * plus an Unknown case that keeps any unmapped integer. Each case's toString prints its name with
 * its number in parentheses. Those numbers match the keys of responseCodesMap, which turns raw
 * integers into these cases. Because the named cases are objects, callers can compare them with ==
 * or match them with when and is.
 */
package com.syraren.healbesdk.business_api.exceptions

/**
 * Being sealed, a when over ResponseCode can be exhaustive without an else branch, since all
 * subclasses are declared here and Unknown catches every other code.
 */
sealed class ResponseCode {
    /**
     * The number in each toString is text only; the objects hold no numeric field, so getting from
     * a case back to its integer takes a lookup in responseCodesMap.
     */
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
    /**
     * Error is -1, not 2; no case here covers 2, so that value ends up as Unknown(2).
     */
    object Error: ResponseCode() {
        override fun toString(): String {
            return "Error (-1)"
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
    object UploadFailed: ResponseCode(){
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
    object UserGroupEmpty: ResponseCode(){
        override fun toString(): String {
            return "UserGroupEmpty (36)"
        }
    }
    object TooMuchWrongTries: ResponseCode() {
        override fun toString(): String {
            return "TooMuchWrongTries (37)"
        }
    }
    object GoBeNotFound: ResponseCode(){
        override fun toString(): String {
            return "GoBeNotFound (60)"
        }
    }
    object GoBeRegistrationRequired: ResponseCode(){
        override fun toString(): String {
            return "GoBeRegistrationRequired (61)"
        }
    }
    object GoBeAlreadyRegistered: ResponseCode(){
        override fun toString(): String {
            return "GoBeAlreadyRegistered (62)"
        }
    }
    object AlreadyExists: ResponseCode() {
        override fun toString(): String {
            return "AlreadyExists (65)"
        }
    }
    object NotFound: ResponseCode(){
        override fun toString(): String {
            return "NotFound (404)"
        }
    }
    object InternalError: ResponseCode(){
        override fun toString(): String {
            return "InternalError (500)"
        }
    }
    /**
     * A data class rather than an object so it can carry the raw value; two Unknown instances are
     * equal only when their codes match, so Unknown(7) == Unknown(7) but Unknown(7) != Unknown(8).
     */
    data class Unknown(val code:Int): ResponseCode(){
        override fun toString(): String {
            return "Unknown ($code)"
        }
    }
}
