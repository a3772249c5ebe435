/*
 * Loads a help page once both a locale and a page have been given, and shows the result as content
 * state. setLocale and setPage feed two behavior subjects; combineLatest pairs their latest
 * values, repeated pairs are dropped, and each new pair is fetched through HelpManager. A failed
 * fetch sends a loading-problem event when offline, then waits for connectivity before
 * resubscribing.
 */
package com.syraren.healbegobe.ui.graph.compose.help.viewmodel

import com.syraren.healbegobe.main.userdata.HelpManager
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.component.inject
import timber.log.Timber

class HelpViewModelImpl : HelpViewModel(HelpState.Loading) {
    private val helpManager: HelpManager by inject()

    private val locale: BehaviorSubject<String> = BehaviorSubject.create()
    private val url: BehaviorSubject<HelpPages> = BehaviorSubject.create()

    /**
     * Nothing is emitted until both subjects hold a value, so calling only one setter never starts
     * a fetch; replay(1) keeps the last pair for later subscribers.
     */
    private val helpPage = Observable.combineLatest(
        locale,
        url,
        BiFunction<String, HelpPages, HelpPageRequestInfo> { l, p ->
            HelpPageRequestInfo(l, p)
        }).observeOn(scheduler)
        .distinctUntilChanged()
        .replay(1)

    private data class HelpPageRequestInfo(val locale: String, val page: HelpPages)

    init {
        // On resubscription after an error, the replay hands back the last pair, so the same page
        // is fetched again without the setters being called.
        val disposable = helpPage.autoConnect()
            .flatMapSingle {
                helpManager.getHelp(it.locale, it.page)
            }
            .doOnError {
                showLoadingProblem()
            }
            // resubscribe once the connection is back
            .retryWhen {
                // Each true value from the connectivity stream triggers a resubscription; false
                // values are filtered out so going offline never causes a retry.
                ConnectionTool.observeIsConnected().observeOn(scheduler)
                    .filter {
                        it
                    }
                    .onBackpressureLatest()
                    .toObservable()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { html ->
                    updateState { HelpState.Content(html) }
                },
                {
                    Timber.e(it)
                })
        onDestroyDispose(disposable)
    }

    override fun setLocale(locale: String) {
        this.locale.onNext(locale)
    }

    override fun setPage(helpPage: HelpPages) {
        url.onNext(helpPage)
    }

    override fun onBackClicked() {
        sendEvent(HelpEvent.GoBack)
    }

    private fun showLoadingProblem() {
        // An error while still connected sends no event and leaves the current state unchanged.
        if (!ConnectionTool.isConnected) {
            sendEvent(HelpEvent.LoadingProblem)
        }
    }
}
