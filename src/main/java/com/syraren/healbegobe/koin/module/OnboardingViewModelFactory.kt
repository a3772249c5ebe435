/*
 * Koin definition that creates a fresh OnboardingViewModel without resolving anything from the
 * scope or reading injection parameters.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.ui.onboarding.gobe.OnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingViewModelFactory : Function2<Scope, ParametersHolder, OnboardingViewModel>
{
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): OnboardingViewModel = OnboardingViewModel()
}
