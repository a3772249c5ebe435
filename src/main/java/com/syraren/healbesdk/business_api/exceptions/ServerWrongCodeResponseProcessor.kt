/*
 * Checks a status reply for success and builds the matching exception.
 */
package com.syraren.healbesdk.business_api.exceptions

import com.syraren.healbesdk.server_api.StatusResponseData

object ServerWrongCodeResponseProcessor {

    /**
     * True when 0 appears anywhere in the list, so [0, 33] passes while [33] fails.
     */
    @JvmStatic
    fun isValid(status: StatusResponseData) = 0 in status.responseCode

    @JvmStatic
    fun generateServerException(status: StatusResponseData): ServerWrongCodeException =
        ServerWrongCodeException(status.responseCode.toResponseCodes())

}
