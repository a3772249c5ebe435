/*
 * Declares what a service-information screen can be told: refresh with service data and a
 * connection flag, show error or reset messages, and toggle its send-logs button.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ServiceInformationView : MvpView {

    fun updateData(data: ServiceInfo, connected: Boolean)

    fun showErrorMessage()

    fun showResetMessage()

    fun setSendLogsButtonEnabled(isEnabled: Boolean)
}
