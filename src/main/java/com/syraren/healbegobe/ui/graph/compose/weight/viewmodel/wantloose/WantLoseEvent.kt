/*
 * Lists the two one-shot events the want-to-lose screen can emit.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class WantLoseEvent : Event {
    object WantLoose : WantLoseEvent()
    object Skip : WantLoseEvent()
}
