/*
 * Keeps one process-wide network checker, chosen by Android version. Connectivity is exposed
 * through a shared processor that starts at false. Both init and deinit hold the object's lock, so
 * at most one checker exists at a time. Readers use isNetworkAvailable, not the checker.
 */
package com.syraren.healbesdk.business_api.tools

import android.content.Context
import android.os.Build
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor

/**
 * Serialized so emissions from several threads are safe to combine. As a BehaviorProcessor, it
 * gives each new subscriber the latest value, which is false until something else is emitted.
 */
internal val isNetworkAvailable: FlowableProcessor<Boolean> =
    BehaviorProcessor.createDefault(false).toSerialized()

internal object ConnectionTool {
    private var instance: InternetAvailabilityChecker? = null

    @JvmStatic
    fun init(context: Context) {
        synchronized(this) {
            // A repeated init is ignored. The JVM lock is reentrant, so calling isInited here does
            // not deadlock.
            if (ConnectionTool.isInited()) {
                return
            }

            this.instance = if (Build.VERSION.SDK_INT >= 24)
                NougatInternetAvailabilityChecker(
                    context.applicationContext
                )
            else
                PreNougatInternetAvailabilityChecker(
                    context.applicationContext
                )
        }
    }

    @JvmStatic
    fun deinit() {
        synchronized(this) {
            // Clears the checker before dropping it, so a later init builds a new one.
            instance?.clear()
            instance = null
        }
    }

    @JvmStatic
    fun isInited(): Boolean {
        synchronized(this) {
            return instance != null
        }
    }

    @JvmStatic
    val isConnected: Boolean
        get() = isNetworkAvailable.blockingFirst(false)

    @JvmStatic
    fun observeIsConnected(): Flowable<Boolean> {
        // Emits only when the value changes, so repeated identical reports are dropped.
        return isNetworkAvailable.distinctUntilChanged()
    }
}
