package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

public object ComposableSingletonsNeuroactivityScreenKt {
  internal val lambda_1: @Composable () -> Unit = {
    ComposableSingletonsNeuroactivityScreenKt1()
  }

  /**
   * Receiver lambda that fits only RowScope content slots. The receiver is passed on as `this`.
   */
  internal val lambda_2: @Composable RowScope.() -> Unit = {
    ComposableSingletonsNeuroactivityScreenKt2(this)
  }
}
