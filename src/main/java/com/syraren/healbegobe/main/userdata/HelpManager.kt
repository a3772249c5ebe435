/*
 * Serves help pages cache-first: a cached page returns at once and, when connected, a background
 * network fetch refreshes the cache. On a cache miss or error the caller waits for the network
 * fetch instead, which stores the page via updatePage and emits that call's result.
 */
package com.syraren.healbegobe.main.userdata

import android.annotation.SuppressLint

import com.syraren.healbegobe.main.userdata.help.HelpCache
import com.syraren.healbegobe.main.userdata.help.HelpNetwork
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbesdk.business_api.tools.ConnectionTool

import io.reactivex.Scheduler
import io.reactivex.Single

import kotlinx.coroutines.rx2.rxSingle

import timber.log.Timber

class HelpManager(
    private val helpNetwork: HelpNetwork,
    private val helpCache: HelpCache,
    private val scheduler: Scheduler
) {

    @SuppressLint("RxSubscribeOnError", "RxLeakedSubscription")
    fun getHelp(locale: String, page: HelpPages): Single<String> =
        getFromCache(locale, page)
            .doOnSuccess {
                // cached page is served; refresh the cache from network in the background
                if (ConnectionTool.isConnected)
                    // Background fetch errors are turned into an empty string, so they never reach
                    // the caller.
                    this.getFromNetwork(locale, page).onErrorReturnItem("").subscribe({}, { Timber.e(it) })
            }
            .subscribeOn(scheduler)
            .onErrorResumeNext {
                Timber.e(it, "Can't get help page from help. Wait until network is up...")
                // Any upstream error, a cache miss included, falls back to the network; a failure
                // there reaches the caller.
                getFromNetwork(locale, page)
            }

    private fun getFromCache(locale: String, page: HelpPages) = helpCache.getPage(locale, page.url)
        .doOnSuccess { Timber.d("%s %s received from cache", locale, page) }
        .doOnError { Timber.d("%s %s miss cache", locale, page) }

    /**
     * rxSingle wraps the suspending network call as a Single.
     */
    private fun getFromNetwork(locale: String, page: HelpPages) = rxSingle { helpNetwork.getHelp(locale, page) }
        .observeOn(scheduler)
        .doOnSuccess { Timber.d("%s %s received from network", locale, page) }
        .doOnError { Timber.e(it, "%s %s can't be received from network", locale, page) }
        .flatMap { helpCache.updatePage(locale, page.url, it) }
}
