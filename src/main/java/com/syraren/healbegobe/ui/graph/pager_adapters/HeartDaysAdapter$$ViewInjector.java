package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class HeartDaysAdapter$$ViewInjector {
  /**
   * Only the plot is injected, and findRequiredView throws if the page lacks it.
   */
  public static void inject(ButterKnife.Finder finder, final HeartDaysAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624611, "field 'heartPlotView'");
    target.heartPlotView = (StandartPlotView) view;
  }

  public static void reset(HeartDaysAdapter target) {
    target.heartPlotView = null;
  }
}
