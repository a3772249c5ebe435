/*
 * Holds the key names, request tags and body regex that AccessIdSetterInterceptor uses to place
 * the access id.
 */
package com.syraren.healbesdk.server_api

object AuthConstants {
    const val BODY_ACCESS_ID = "access_id"
    const val HEADER_ACCESS_ID = "accessid"

    const val TAG_BODY_ACCESS_ID = "access_id_in_the_body"
    const val TAG_HEADER_ACCESS_ID = "access_id_in_the_header"

    internal val bodyAccessIdRegex =
            Regex("(\"$BODY_ACCESS_ID\"\\s*:\\s*\")(\\w+)(\")")
}
