package com.syraren.healbesdk.serverApi.exceptions

/**
 * The message lists every code in order, e.g. "server codes: [Fail (1), Unknown (7)]". An empty
 * list gives "[]".
 */
class ServerWrongCodeException(val codes: List<ResponseCode>) : RuntimeException("server codes: ${codes.joinToString(prefix = "[", postfix = "]")}")
