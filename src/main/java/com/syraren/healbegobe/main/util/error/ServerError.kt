/*
 * Maps the response codes carried by a ServerWrongCodeException to localized message strings. Each
 * entry ties one ResponseCode to a string resource, and entries without their own message use the
 * generic error text. get yields messages only when the exception's codes include
 * ResponseCode.Fail.
 */
package com.syraren.healbegobe.main.util.error

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbesdk.serverApi.exceptions.ResponseCode
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeException

enum class ServerError(
    private val code: ResponseCode,
    val message: Int = R.string.an_error_occurred
) {
    REQUEST_ERROR(ResponseCode.Error),
    PARAMETERS_MISSING(ResponseCode.ParametersAreMissing),
    PARAMETERS_WRONG(ResponseCode.ParametersAreWrong),
    UPLOAD_FAILED(
        code = ResponseCode.UploadFailed,
        message = R.string.e5_upload_failed
    ),
    ACCESS_ID_ERROR(
        code = ResponseCode.AccessIdError,
        message = R.string.e30_access_id_error
    ),
    GET_ACCESS_ID_ERROR(
        code = ResponseCode.GetAccessIdError,
        message = R.string.e31_get_access_id_error
    ),
    LOGIN_OR_PASSWORD_WRONG(
        code = ResponseCode.LoginOrPasswordIsWrong,
        message = R.string.e32_login_or_password_wrong
    ),
    USER_EXISTS(
        code = ResponseCode.UserExists,
        message = R.string.e33_user_exists
    ),
    USER_DATA_EMPTY(
        code = ResponseCode.UserDataEmpty,
        message = R.string.e34_user_data_empty
    ),
    USER_NOT_EXISTS(
        code = ResponseCode.UserNotExists,
        message = R.string.e35_user_not_exists
    ),
    USER_GROUP_EMPTY(
        code = ResponseCode.UserGroupEmpty,
        message = R.string.e36_user_group_empty
    ),
    TOO_MUCH_WRONG_TRIES(
        code = ResponseCode.TooMuchWrongTries,
        message = R.string.e37_too_much_wrong_tries
    ),
    SYRAREN_NOT_FOUND(
        code = ResponseCode.GoBeNotFound,
        message = R.string.e60_syraren_not_found
    ),
    SYRAREN_REQUIRE_REGISTRATION(
        code = ResponseCode.GoBeRegistrationRequired,
        message = R.string.e61_syraren_not_registered
    ),
    SYRAREN_ALREADY_REGISTERED(
        code = ResponseCode.GoBeAlreadyRegistered,
        message = R.string.e62_syraren_already_registered
    ),
    ALREADY_EXISTS(
        code = ResponseCode.AlreadyExists,
        message = R.string.e65_already_exists
    ),
    NOT_FOUND(ResponseCode.NotFound),
    INTERNAL_ERROR(ResponseCode.InternalError);

    companion object {
        /**
         * Returns the first entry whose code equals the given one, or null when no entry lists
         * that code.
         */
        private fun byCode(code: ResponseCode) = values().find { it.code == code }

        internal fun get(context: Context, throwable: Throwable): List<String> {

            // Any other throwable, or a code list without Fail, yields an empty list instead of a
            // generic message.
            return if (throwable is ServerWrongCodeException && throwable.codes.contains(
                    ResponseCode.Fail
                )
            ) {

                // Codes keep their order and duplicates give duplicate strings; Fail has no entry
                // of its own, so it is dropped. For example, codes [Fail, UserExists] yield one
                // string, the e33_user_exists text, and [Fail, NotFound] yields the generic
                // an_error_occurred text.
                throwable.codes
                    .map { byCode(it)?.message }
                    .filterNotNull()
                    .map { context.getString(it) }
            } else {
                listOf()
            }

        }
    }
}
