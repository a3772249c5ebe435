/*
 * Turns the latest locale and page into help HTML for its view. setLocale and setPage feed two
 * subjects. Once both hold a value, the chain built in onFirstViewAttach fetches help for each new
 * pair on the scheduler and delivers it on the main thread. On failure the view shows a loading
 * problem, and the chain resubscribes when connectivity reports true. loaded() clears the progress
 * once the view has drawn the page.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.userdata.HelpManager
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.HelpView
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Loads the help page for the screen's locale; after a failure it loads again once the device is
 * back online.
 */
@InjectViewState
class HelpPresenter : BasePresenter<HelpView>() {

    private val helpManager: HelpManager by inject()

    /**
     * Neither subject has an initial value, so nothing loads until both setLocale and setPage have
     * been called.
     */
    private val locale: BehaviorSubject<String> = BehaviorSubject.create()
    private val page: BehaviorSubject<HelpPages> = BehaviorSubject.create()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showProgress(true)
        // combineLatest emits only after both subjects have a value, and distinctUntilChanged
        // drops a repeated pair: setting the same locale twice sends no second request.
        // switchMapSingle drops the result of a request that a newer pair has replaced.
        onDestroyDisposable(
            Observable.combineLatest(locale, page, BiFunction<String, HelpPages, Pair<String, HelpPages>> { l, p -> l to p })
                .distinctUntilChanged()
                .observeOn(scheduler)
                .switchMapSingle { (locale, page) -> helpManager.getHelp(locale, page) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // Runs on the main thread because the error passes the observeOn above.
                    viewState.showProgress(false)
                    viewState.showLoadingProblem(true)
                }
                .retryWhen {
                    // Each true value from the connection stream resubscribes the chain. The
                    // subjects replay their last values and a fresh distinctUntilChanged lets the
                    // same pair through, so the failed page is fetched again.
                    ConnectionTool.observeIsConnected().observeOn(scheduler)
                        .filter { it }
                        .onBackpressureLatest()
                        .toObservable()
                }
                .subscribe({ html ->
                    viewState.showLoadingProblem(false)
                    // Progress is left on here; loaded() hides it after the view reports the page
                    // drawn.
                    viewState.loaded(html)
                }, { Timber.e(it) })
        )
    }

    /**
     * Can be called before or after the first view attach; the subject keeps the last value for
     * the chain.
     */
    fun setLocale(locale: String) {
        this.locale.onNext(locale)
    }

    fun setPage(page: HelpPages) {
        this.page.onNext(page)
    }

    /**
     * The page has been drawn.
     */
    fun loaded() {
        viewState.showProgress(false)
    }
}
