/*
 * A single shared function object whose invocation does nothing and returns Unit.
 */
package com.syraren.healbegobe.presentation.presenters

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
