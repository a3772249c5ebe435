/*
 * One-off outcomes the add-weight screen model emits: a successful save, a time-in-the-future
 * rejection, or cancellation.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class AddWeightEvent: Event {
    object SaveSuccess: AddWeightEvent()
    object TimeInFutureError: AddWeightEvent()
    object Cancel: AddWeightEvent()
}
