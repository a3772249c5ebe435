/*
 * Builds a new WeekReportsPresenter with no dependencies; WeekReportsPresenterScope binds it as
 * scoped, so each week_report_scope scope gets one presenter.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.week.WeekReportsPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WeekReportsPresenterDefinition : Function2<Scope, ParametersHolder, WeekReportsPresenter> {
    override fun invoke(scope: Scope, params: ParametersHolder): WeekReportsPresenter {
        return WeekReportsPresenter()
    }
}
