/*
 * Names the integer result codes that server responses are compared against.
 */
package com.syraren.healbesdk.server_api

object ResponseCodes {
    const val RESPONSE_CODE_SUCCESS = 0
    const val RESPONSE_CODE_FAIL = 1
    const val RESPONSE_CODE_PARAMETERS_ARE_MISSING = 3
    const val RESPONSE_CODE_PARAMETERS_ARE_WRONG = 4
    const val RESPONSE_CODE_UPLOAD_FAILED = 5
    const val RESPONSE_CODE_ACCESS_ID_ERROR = 30
    const val RESPONSE_CODE_GET_ACCESS_ID_ERROR = 31
    const val RESPONSE_CODE_LOGIN_OR_PASSWORD_WRONG = 32
    const val RESPONSE_CODE_USER_EXISTS = 33
    const val RESPONSE_CODE_USER_DATA_EMPTY = 34
    const val RESPONSE_CODE_USER_NOT_EXISTS = 35
    const val RESPONSE_CODE_USER_GROUP_EMPTY = 36
    const val RESPONSE_CODE_TOO_MUCH_WRONG_TRIES = 37
    const val RESPONSE_CODE_SYRAREN_NOT_FOUND = 60
    const val RESPONSE_CODE_SYRAREN_REQUIRE_REGISTRATION = 61
    const val RESPONSE_CODE_SYRAREN_ALREADY_REGISTERED = 62
    const val RESPONSE_CODE_ALREADY_EXISTS = 65

    /**
     * These two reuse the numbers of the HTTP statuses Not Found and Internal Server Error.
     */
    const val RESPONSE_CODE_NOT_FOUND = 404
    const val RESPONSE_CODE_INTERNAL_ERROR = 500

    /**
     * Negative, unlike every other code listed here.
     */
    const val REQUEST_ERROR = -1
}
