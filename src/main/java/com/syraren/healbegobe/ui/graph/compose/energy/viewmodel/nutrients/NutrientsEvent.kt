/*
 * Navigation events emitted by the nutrients screen's view model.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class NutrientsEvent: Event {
    object GoBack: NutrientsEvent()
}
