/*
 * Wraps unsuccessful server codes in an unchecked exception and converts raw integers into
 * ResponseCode cases.
 */
package com.syraren.healbesdk.business_api.exceptions

/**
 * The message joins each code's toString with commas inside brackets, so [32, 7] gives "server
 * codes: [LoginOrPasswordIsWrong (32), Unknown (7)]".
 */
class ServerWrongCodeException(val codes: List<ResponseCode>): java.lang.RuntimeException("server codes: ${codes.joinToString(prefix = "[", postfix = "]") }") {

}

val responseCodesMap: HashMap<Int, ResponseCode> = hashMapOf(
    0 to ResponseCode.Success,
    -1 to ResponseCode.Error,
    1 to ResponseCode.Fail,
    3 to ResponseCode.ParametersAreMissing,
    4 to ResponseCode.ParametersAreWrong,
    5 to ResponseCode.UploadFailed,
    30 to ResponseCode.AccessIdError,
    31 to ResponseCode.GetAccessIdError,
    32 to ResponseCode.LoginOrPasswordIsWrong,
    33 to ResponseCode.UserExists,
    34 to ResponseCode.UserDataEmpty,
    35 to ResponseCode.UserNotExists,
    36 to ResponseCode.UserGroupEmpty,
    37 to ResponseCode.TooMuchWrongTries,
    60 to ResponseCode.GoBeNotFound,
    61 to ResponseCode.GoBeRegistrationRequired,
    62 to ResponseCode.GoBeAlreadyRegistered,
    65 to ResponseCode.AlreadyExists,
    404 to ResponseCode.NotFound,
    500 to ResponseCode.InternalError

)

/**
 * Keeps order and length; a code absent from responseCodesMap, such as 7, becomes Unknown(7)
 * instead of being dropped.
 */
fun List<Int>.toResponseCodes(): List<ResponseCode> = map { responseCodesMap[it] ?: ResponseCode.Unknown(it) }
