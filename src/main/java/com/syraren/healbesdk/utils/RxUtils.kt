/*
 * Helpers that dispose RxJava disposables, skipping nulls and already-disposed ones; Java sees
 * them as RxUtils.
 */
@file:JvmName("RxUtils")

package com.syraren.healbesdk.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The separate first parameter means a call needs at least one argument.
 */
internal fun dispose(disposable: Disposable?, vararg disposables: Disposable?) {
    dispose(disposable)
    disposables.forEach { dispose(it) }
}

internal fun dispose(disposable: Disposable?) {
    if (disposable != null && !disposable.isDisposed) {
        if (disposable is CompositeDisposable) {
            disposable.clear()
        }
        disposable.dispose()
    }
}
