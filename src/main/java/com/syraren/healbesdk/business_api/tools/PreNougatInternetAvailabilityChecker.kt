/*
 * Tracks internet availability across every network that matches a request for internet and
 * unrestricted access, plus validation on API 23 and later, and pushes each verdict to
 * isNetworkAvailable. Construction registers the callback and then emits one snapshot computed
 * over all networks. After that, the callback keeps a set of matching networks: it emits true on
 * each arrival, and on each loss it emits whether any networks remain. If no ConnectivityManager
 * is available, it emits true and registers nothing.
 */
package com.syraren.healbesdk.business_api.tools

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkRequest
import android.os.Build
import timber.log.Timber

internal class PreNougatInternetAvailabilityChecker(context: Context) : InternetAvailabilityChecker() {

    private var connectivityManager: ConnectivityManager? = (context.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)

    private var networkCallback: NetworkCallback? = null

    init {
        if (connectivityManager == null) {
            Timber.tag(TAG).e("Can't get ConnectivityManager. Set Internet availability to true")
            isNetworkAvailable.onNext(true)
        } else {
            val networkRequest = prepareNetworkRequest()
            networkCallback = prepareNetworkCallback()
            connectivityManager!!.registerNetworkCallback(networkRequest, networkCallback!!)
            Timber.tag(TAG).d("Callback is been registered.")

            updateNetworkAvailabilityStateWithCurrentState(connectivityManager!!)
        }
    }

    /**
     * Unregisters the callback at most once; nulling both fields makes later calls return early.
     */
    override fun clear() {
        if (connectivityManager == null) return
        if (networkCallback == null) return
        connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
        networkCallback = null
        connectivityManager = null
    }

    private fun updateNetworkAvailabilityStateWithCurrentState(cm: ConnectivityManager) {
        try {
            // True if at least one network passes. For example, unvalidated Wi-Fi alongside
            // validated cellular gives true. Networks with null capabilities count as failing, and
            // an empty network list gives false.
            cm.allNetworks.any {
                cm.getNetworkCapabilities(it)
                        ?.let { nc ->
                            val isValidatedNeeded = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                nc.hasCapability(NET_CAPABILITY_VALIDATED)
                            } else {
                                true
                            }
                            nc.hasCapability(NET_CAPABILITY_INTERNET)
                                    && nc.hasCapability(NET_CAPABILITY_NOT_RESTRICTED)
                                    && isValidatedNeeded
                        } ?: false
            }.also {
                isNetworkAvailable.onNext(it)
                Timber.tag(TAG).d("Current state is emitted: $it.")
            }
        } catch (e: Exception) {
            // The failure is only logged and nothing is emitted, so the subject keeps its previous
            // value.
            Timber.tag(TAG).e(e, "Error during checking network capabilities of default network: ${e.message}")
        }
    }

    /**
     * Uses the same capability test as the snapshot, so the callback and the snapshot agree on
     * what counts as usable.
     */
    private fun prepareNetworkRequest(): NetworkRequest =
            NetworkRequest.Builder()
                    .apply {
                        addCapability(NET_CAPABILITY_INTERNET)
                        addCapability(NET_CAPABILITY_NOT_RESTRICTED)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            addCapability(NET_CAPABILITY_VALIDATED)
                    }
                    .build()

    private fun prepareNetworkCallback(): NetworkCallback {
        return object : NetworkCallback() {
            /**
             * The only record of which matching networks are up; being a set, a network reported
             * twice is stored once.
             */
            val networks = mutableSetOf<Network>()

            override fun onAvailable(network: Network) {
                Timber.tag(TAG).d("Believe that there is Internet access. New network has been added: $network")
                isNetworkAvailable.onNext(true)
                networks.add(network)
            }

            /**
             * With two networks up, losing one leaves one and emits true, and losing the last
             * emits false. Removing a network that is not in the set changes nothing.
             */
            override fun onLost(network: Network) {
                networks.remove(network)
                val isAvailable = networks.isNotEmpty()
                Timber.tag(TAG).d("Believe that there ${if (isAvailable) "is" else "isn't"} Internet access. Network has been lost: $network")
                isNetworkAvailable.onNext(isAvailable)
            }
        }
    }

    companion object {
        private const val TAG = "PreNougatInetAvailCheck"
    }
}
