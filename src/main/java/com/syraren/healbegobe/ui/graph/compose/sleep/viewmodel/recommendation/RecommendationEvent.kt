/*
 * Events the recommendation screen emits; back navigation is the only one.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class RecommendationEvent : Event {
    object GoBack : RecommendationEvent()
}
