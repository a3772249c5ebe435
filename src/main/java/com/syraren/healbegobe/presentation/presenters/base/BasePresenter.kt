/*
 * Ties presenter subscriptions to the Moxy lifecycle. On-detach subscriptions are cleared on every
 * detach and on-destroy subscriptions are cleared on destroy. A single count-zero subscription
 * lasts from its creation until no view is attached or the presenter is destroyed. The helpers
 * subscribe a Completable, Single or Maybe with an empty success handler and a Timber error log,
 * then register the Disposable in one of those groups.
 */
package com.syraren.healbegobe.presentation.presenters.base

import com.syraren.healbegobe.presentation.common.Logger
import com.syraren.healbegobe.presentation.common.RxLifecycleHelper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

abstract class BasePresenter<View : MvpView> : MvpPresenter<View>(), KoinComponent, Logger,
    RxLifecycleHelper {

    /**
     * Id of the Koin scope of the hosting activity; BaseMvpFragment hands it over on creation.
     */
    var scopeId: String? = null

    /**
     * Resolved lazily from Koin on first use; subclasses such as UserPresenter subscribe their
     * background work on it.
     */
    protected val scheduler: Scheduler by inject()

    /**
     * Lives while at least one view is attached: made on the first attach, disposed when the last
     * view detaches.
     */
    private var countZeroDisposable: Disposable? = null

    /**
     * create runs only while the slot is empty, so later calls keep the first subscription and
     * their lambdas are never run.
     */
    protected fun onCountZeroDisposable(create: () -> Disposable) {
        if (countZeroDisposable == null) {
            countZeroDisposable = create()
        }
    }

    /**
     * Whether the subscriptions made for the attached view are still running.
     */
    protected fun isSubscribed(): Boolean = hasOnDetachDisposables()

    protected fun onDetachDisposable(disposable: Disposable): Disposable = onDetachDispose(disposable)

    protected fun onDetachDisposables(vararg disposables: Disposable) = onDetachDispose(*disposables)

    protected fun onDestroyDisposable(disposable: Disposable): Disposable = onDestroyDispose(disposable)

    /**
     * Subscribes at once, ignores the result, only logs an error, and files the Disposable to be
     * cleared on the next detach.
     */
    protected fun unsubscribeOnDetach(completable: Completable): Disposable =
        onDetachDisposable(completable.subscribe({}, { Timber.e(it) }))

    protected fun <T : Any> unsubscribeOnDetach(single: Single<T>): Disposable =
        onDetachDisposable(single.subscribe({}, { Timber.e(it) }))

    protected fun unsubscribeOnDestroy(completable: Completable): Disposable =
        onDestroyDisposable(completable.subscribe({}, { Timber.e(it) }))

    protected fun <T : Any> unsubscribeOnDestroy(single: Single<T>): Disposable =
        onDestroyDisposable(single.subscribe({}, { Timber.e(it) }))

    /**
     * JvmName keeps each extension form from clashing on the JVM with the member of the same name
     * that takes the same receiver type as its parameter.
     */
    @JvmName("onDetachDisposableOf")
    protected fun Disposable.onDetachDisposable(): Disposable = onDetachDisposable(this)

    @JvmName("onDestroyDisposableOf")
    protected fun Disposable.onDestroyDisposable(): Disposable = onDestroyDisposable(this)

    @JvmName("unsubscribeOnDetachOf")
    protected fun Completable.unsubscribeOnDetach(): Disposable = unsubscribeOnDetach(this)

    @JvmName("unsubscribeOnDetachOf")
    protected fun <T : Any> Single<T>.unsubscribeOnDetach(): Disposable = unsubscribeOnDetach(this)

    protected fun <T : Any> Maybe<T>.unsubscribeOnDetach(): Disposable =
        onDetachDisposable(subscribe({}, { Timber.e(it) }, {}))

    @JvmName("unsubscribeOnDestroyOf")
    protected fun Completable.unsubscribeOnDestroy(): Disposable = unsubscribeOnDestroy(this)

    override fun detachView(view: View) {
        super.detachView(view)
        // This runs on each detach, even while other views are still attached. So on-detach
        // subscriptions made for those other views end here too.
        clearOnDetachDisposables()
        // attachedViews is read after super.detachView has removed this view, so the check sees
        // only the views still left.
        if (attachedViews.isEmpty()) {
            countZeroDisposable?.dispose()
            countZeroDisposable = null
        }
    }

    /**
     * The count-zero slot is also disposed and reset here, in case views are still attached when
     * destroy runs. This happens before super.onDestroy.
     */
    override fun onDestroy() {
        countZeroDisposable?.dispose()
        countZeroDisposable = null
        clearOnDestroyDisposables()
        super.onDestroy()
    }
}
