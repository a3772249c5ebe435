package com.syraren.healbesdk.business_api.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names each new thread by the prefix and a running number: "prefix1", "prefix2", ...
 */
class DefaultThreadFactory(private val prefix: String) : ThreadFactory {

    private val threadNumber = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, prefix + threadNumber.getAndIncrement())
}
