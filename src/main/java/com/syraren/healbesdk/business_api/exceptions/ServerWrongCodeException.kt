package com.syraren.healbesdk.business_api.exceptions

/**
 * Each code prints through its toString, e.g. "server codes: [Fail (1), Unknown (42)]".
 */
class ServerWrongCodeException(val codes: List<ResponseCode>): java.lang.RuntimeException("server codes: ${codes.joinToString(prefix = "[", postfix = "]") }") {

}
