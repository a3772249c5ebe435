/*
 * Turns lists of raw integer codes into ResponseCode values and wraps them in an exception whose
 * message shows them all. The map ties each known integer to its singleton, and the list extension
 * maps the elements in order, keeping duplicates and leaving an empty list empty.
 */
package com.syraren.healbesdk.serverApi.exceptions

/**
 * Message example: codes [Fail, Unknown(7)] give "server codes: [Fail (1), Unknown (7)]", and an
 * empty list gives "server codes: []".
 */
class ServerWrongCodeException(val codes: List<ResponseCode>) : RuntimeException("server codes: ${codes.joinToString(prefix = "[", postfix = "]")}")

/**
 * A top-level mutable HashMap whose keys must match the numbers printed by each ResponseCode's
 * toString.
 */
val responseCodesMap = hashMapOf(
        -1 to ResponseCode.Error,
        0 to ResponseCode.Success,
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

// Codes missing from the map become ResponseCode.Unknown
fun List<Int>.toResponseCodes(): List<ResponseCode> = map { code -> responseCodesMap[code] ?: ResponseCode.Unknown(code) }
