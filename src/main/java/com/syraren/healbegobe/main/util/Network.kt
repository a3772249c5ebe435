/*
 * Tracks whether any internet network that is not restricted is available and publishes the answer
 * as a stream of booleans. From API 23, networks must also be validated. Companion init builds the
 * instance and registers a connectivity callback with the application context. Get returns that
 * instance and throws if init has not run. Callers can poll isConnected or subscribe to
 * observeIsConnected, which hands new subscribers the latest value.
 */
package com.syraren.healbegobe.main.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor

class Network private constructor() {

    /**
     * Starts as false until a callback fires; serialized so onNext may be called from any thread.
     */
    private val isNetworkAvailable: FlowableProcessor<Boolean> =
        BehaviorProcessor.createDefault(false).toSerialized()

    /**
     * A BehaviorProcessor always holds a current value, so this returns the latest state without
     * waiting.
     */
    fun isConnected(): Boolean = isNetworkAvailable.blockingFirst(false)

    fun observeIsConnected(): Flowable<Boolean> = isNetworkAvailable

    private fun registerNetworkCallback(context: Context) {
        // Without the service, no callback is registered and the state stays false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (cm != null) {
            val builder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            cm.registerNetworkCallback(
                builder.build(),
                object : ConnectivityManager.NetworkCallback() {
                    private val available = HashSet<android.net.Network>()

                    override fun onAvailable(network: android.net.Network) {
                        synchronized(available) {
                            available.add(network)
                            isNetworkAvailable.onNext(true)
                        }
                    }

                    override fun onLost(network: android.net.Network) {
                        synchronized(available) {
                            available.remove(network)
                            // Emits false only when the last tracked network is gone; with Wi-Fi
                            // and cellular both up, losing Wi-Fi still emits true.
                            isNetworkAvailable.onNext(available.isNotEmpty())
                        }
                    }
                })
        }
    }

    companion object {

        private var instance: Network? = null

        fun init(context: Context) {
            val network = Network()
            network.registerNetworkCallback(context.applicationContext)
            // Calling init again registers a second callback and replaces the instance.
            instance = network
        }

        fun get(): Network = instance ?: throw IllegalStateException("Network was not initialized")
    }
}
