/*
 * Moxy view state for UserView. It packs the five user data arguments into one SkipStrategy
 * command and delivers them to every attached view. The command is not stored, so the data reaches
 * only views attached when onUserDataRequested is called, and a later view needs another request.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

open class `UserView$$State` : MvpViewState<UserView>(), UserView {
    override fun onUserDataRequested(
        name: String,
        lastName: String,
        email: String,
        serviceInfo: ServiceInfo,
        gobeName: String
    ) {
        val command = OnUserDataRequestedCommand(name, lastName, email, serviceInfo, gobeName)
        viewCommands.beforeApply(command)

        // With no attached view, the user data is dropped here.
        if (hasNotView()) return

        for (view in views) {
            // The loop reads the values from the command's fields, which hold the same five
            // arguments passed in.
            view.onUserDataRequested(
                command.name,
                command.lastName,
                command.email,
                command.serviceInfo,
                command.gobeName
            )
        }

        viewCommands.afterApply(command)
    }

    inner class OnUserDataRequestedCommand(
        val name: String,
        val lastName: String,
        val email: String,
        val serviceInfo: ServiceInfo,
        val gobeName: String
    ) : ViewCommand<UserView>("onUserDataRequested", SkipStrategy::class.java) {
        override fun apply(view: UserView) {
            view.onUserDataRequested(name, lastName, email, serviceInfo, gobeName)
        }
    }
}
