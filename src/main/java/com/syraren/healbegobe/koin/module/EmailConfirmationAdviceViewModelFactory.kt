/*
 * Koin definition that creates a new EmailConfirmationAdviceViewModel with no dependencies. How
 * often an instance is reused depends on how the definition is registered, not on this code.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.ui.mainscreen.EmailConfirmationAdviceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailConfirmationAdviceViewModelFactory :
    Function2<Scope, ParametersHolder, EmailConfirmationAdviceViewModel>
{
    override operator fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): EmailConfirmationAdviceViewModel = EmailConfirmationAdviceViewModel()
}
