/*
 * Adapts a Kotlin lambda to an RxJava Action; each run invokes it once.
 */
package com.syraren.healbegobe.presentation.presenters

import io.reactivex.functions.Action

class FunctionAction(private val function: () -> Unit) : Action {
    override fun run() {
        function.invoke()
    }
}
