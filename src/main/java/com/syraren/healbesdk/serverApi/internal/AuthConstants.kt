/*
 * Names the request-code and access-id keys, and matches a JSON access_id pair, capturing the key
 * prefix, the word-character value and the closing quote.
 */
package com.syraren.healbesdk.serverApi.internal

import kotlin.text.Regex

internal object AuthConstants {
    internal const val REQUEST_CODE = "request"
    internal const val HEADER_ACCESS_ID = "accessid"
    internal const val BODY_ACCESS_ID = "access_id"
    internal val bodyAccessIdRegex = Regex("(\"$BODY_ACCESS_ID\"\\s*:\\s*\")(\\w+)(\")")
}
