/*
 * Declares the calls a presenter makes on this view. The interface-level SkipStrategy is the
 * default. Four methods override it with AddToEndSingleStrategy so Moxy keeps them for replay,
 * which matches the command classes in SignPersonalView$$State.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.presentation.presenters.SignPersonalPresenter
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Methods without their own annotation are not stored and are lost if no view is attached.
 */
@StateStrategyType(SkipStrategy::class)
interface SignPersonalView : BlockScreenView {
    fun setCountry(countryIso: String)

    fun setInfo(personal: SignPersonalPresenter.Personal)

    fun setNextEnabled(isEnabled: Boolean)

    fun onCheckGoogleFitDataAlreadyReceived(isDataReceived: Boolean)

    fun onGooglePlayServicesNotAvailableError()

    /**
     * Overrides the default so the latest progress state is replayed to a re-attached view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressState(isInProgress: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onErrorOccurred()

    fun onNetworkErrorOccurred()

    fun goForward()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGoogleFitProgress(isInProgress: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun collapseGoogleFitView()

    fun showNameError(showError: Boolean)

    fun showSNameError(showError: Boolean)

    fun showNameEmptyError(showError: Boolean)

    fun showSNameEmptyError(showError: Boolean)

    /**
     * This method is overloaded with the Boolean version below, and both use the tag
     * showBirthDateError.
     */
    fun showBirthDateError()

    fun showBirthDateError(showError: Boolean)
}
