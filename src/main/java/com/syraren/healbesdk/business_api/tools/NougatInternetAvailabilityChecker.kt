/*
 * Tracks whether the default network has internet, is unrestricted and is validated, and pushes
 * each verdict to isNetworkAvailable. Construction registers a default-network callback and then
 * emits the current state once. After that, the callback emits on every capabilities change and
 * emits false when the network is lost. If no ConnectivityManager is available, it emits true and
 * registers nothing.
 */
package com.syraren.healbesdk.business_api.tools

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.os.Build.VERSION_CODES.M
import android.os.Build.VERSION_CODES.N
import androidx.annotation.RequiresApi
import timber.log.Timber

@RequiresApi(N)
internal class NougatInternetAvailabilityChecker(context: Context) : InternetAvailabilityChecker() {

    /**
     * Nullable so that clear can drop it; the safe cast yields null instead of throwing.
     */
    private var connectivityManager: ConnectivityManager? = (context.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)

    private var networkCallback: NetworkCallback? = null

    init {
        if (connectivityManager == null) {
            Timber.tag(TAG).e("Can't get ConnectivityManager. Set Internet availability to true")
            isNetworkAvailable.onNext(true)
        } else {
            networkCallback = prepareNetworkCallback()
            connectivityManager!!.registerDefaultNetworkCallback(networkCallback!!)
            Timber.tag(TAG).d("Callback is been registered.")

            updateNetworkAvailableWithCurrentState(connectivityManager!!)
        }
    }

    /**
     * Returns early once cleared, because both fields are nulled, so repeated calls do nothing. No
     * final value is emitted.
     */
    override fun clear() {
        if (connectivityManager == null) return
        if (networkCallback == null) return
        connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
        networkCallback = null
        connectivityManager = null
    }

    /**
     * activeNetwork needs API 23, which always holds under the class's API 24 requirement. With no
     * active network the capabilities are null and false is emitted. Any exception is only logged,
     * so the subject keeps its previous value.
     */
    @RequiresApi(M)
    private fun updateNetworkAvailableWithCurrentState(cm: ConnectivityManager) {
        try {
            cm.getNetworkCapabilities(cm.activeNetwork)
                    ?.also {
                        val isMatch = isMatchOutCapabilities(it)
                        isNetworkAvailable.onNext(isMatch)
                        Timber.tag(TAG).d("Current state is emitted: $isMatch.")
                    }
                    ?: run {
                        isNetworkAvailable.onNext(false)
                        Timber.tag(TAG).d("There is no current state")
                    }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Error during checking network capabilities of default network: ${e.message}")
        }
    }

    private fun prepareNetworkCallback(): NetworkCallback {
        return object : NetworkCallback() {
            /**
             * This can emit false while the network stays connected, for example when the network
             * loses validation.
             */
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                Timber.tag(TAG).d("onCapabilitiesChanged. Network: $network; NetworkCapabilities: $networkCapabilities")
                val isExpected = isMatchOutCapabilities(networkCapabilities)
                Timber.tag(TAG).d("Believe that there ${if (isExpected) "is" else "isn't"} Internet access. Network: $network, capabilities: $networkCapabilities")
                isNetworkAvailable.onNext(isExpected)
            }

            /**
             * Emits false unconditionally, because losing the default network leaves no network to
             * judge.
             */
            override fun onLost(network: Network) {
                Timber.tag(TAG).d("onLost. Network: $network")

                Timber.tag(TAG).d("Believe that there isn't Internet access. Lost network: $network")
                isNetworkAvailable.onNext(false)
            }
        }
    }

    companion object {
        private const val TAG = "NougatInetAvailChecker"

        /**
         * All three capabilities must be present. A network with internet that is unrestricted but
         * not yet validated yields false.
         */
        private fun isMatchOutCapabilities(networkCapabilities: NetworkCapabilities): Boolean {
            return networkCapabilities.let {
                it.hasCapability(NET_CAPABILITY_INTERNET)
                        && it.hasCapability(NET_CAPABILITY_NOT_RESTRICTED)
                        && it.hasCapability(NET_CAPABILITY_VALIDATED)
            }
        }
    }
}
