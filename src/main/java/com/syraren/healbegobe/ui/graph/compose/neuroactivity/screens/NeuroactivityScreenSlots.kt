/*
 * Wraps the two neuroactivity pieces as composable lambdas that can be passed as slot parameters.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

public object NeuroactivityScreenSlots {
  internal val legendAndCalculatingRows: @Composable () -> Unit = {
    NeuroLegendAndCalculatingRows()
  }

  /**
   * The calling Row's scope is passed on as this.
   */
  internal val maxNeuroLevelIcon: @Composable RowScope.() -> Unit = {
    MaxNeuroLevelIcon(this)
  }
}
