package com.syraren.healbesdk.serverApi.internal.requests

/**
 * One page of a download by last update: records changed from [from] (epoch milliseconds), at most
 * [take] of them, in [order] ("asc" or "desc"; null leaves the server's default).
 */
data class SynchronizedTimestampRequest(
    val from: Long,
    val take: Long,
    val order: String? = null
)
