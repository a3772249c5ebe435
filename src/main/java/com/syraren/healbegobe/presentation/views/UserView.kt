/*
 * Declares the single view call that delivers name, last name, email, ServiceInfo and gobeName
 * together. It uses SkipStrategy, so the call is not replayed to a view that attaches later.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface UserView : MvpView {
    fun onUserDataRequested(
        name: String,
        lastName: String,
        email: String,
        info: ServiceInfo,
        gobeName: String
    )
}
