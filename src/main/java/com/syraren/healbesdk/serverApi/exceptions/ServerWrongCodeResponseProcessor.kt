/*
 * Checks whether a CoreResponse succeeded, and builds a ServerWrongCodeException from its raw
 * response codes.
 */
package com.syraren.healbesdk.serverApi.exceptions

import com.syraren.healbesdk.serverApi.CoreResponse

object ServerWrongCodeResponseProcessor {
    fun isSuccess(status: CoreResponse): Boolean = status.isSuccess

    fun generateServerException(status: CoreResponse): ServerWrongCodeException = ServerWrongCodeException(status.responseCode.toResponseCodes())
}
