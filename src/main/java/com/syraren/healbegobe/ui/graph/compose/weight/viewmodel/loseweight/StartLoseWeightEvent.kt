/*
 * Single event telling the screen to proceed into the lose-weight flow.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class StartLoseWeightEvent : Event {
    object GoLoseWeight : StartLoseWeightEvent()
}
