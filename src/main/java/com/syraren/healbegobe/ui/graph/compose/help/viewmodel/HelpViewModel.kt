/*
 * Contract for the help screen view model: the screen supplies a locale and a page, and back
 * presses become events.
 */
package com.syraren.healbegobe.ui.graph.compose.help.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbegobe.ui.help.HelpPages

abstract class HelpViewModel(initialState: HelpState) :
    BaseViewModelCompose<HelpState, HelpEvent>(initialState) {

    abstract fun setLocale(locale: String)
    abstract fun setPage(helpPage: HelpPages)
    abstract fun onBackClicked()
}
