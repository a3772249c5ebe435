/*
 * Declares what a password-restore screen exposes to its presenter: errors, progress, email
 * validation state, button activation, closing, and filling in the email.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RestorePasswordView : MvpView {
    fun showError(error: Throwable)

    fun showProgress(show: Boolean)

    fun showEmailError(enabled: Boolean)

    fun setButtonActive(active: Boolean)

    fun close()

    fun showEmail(email: String)
}
