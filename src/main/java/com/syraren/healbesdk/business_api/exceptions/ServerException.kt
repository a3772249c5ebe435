/*
 * Runtime exception carrying server error strings, listed in its message.
 */
package com.syraren.healbesdk.business_api.exceptions

class ServerException(val errors: List<String>): java.lang.RuntimeException("server codes: $errors") {

}
