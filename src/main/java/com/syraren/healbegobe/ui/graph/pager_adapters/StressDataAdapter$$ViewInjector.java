package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class StressDataAdapter$$ViewInjector {
  /**
   * Each view is required, so the quoted field name labels the failure when one is absent, and a
   * view of another type fails at the cast. Each call overwrites the fields with the given page's
   * views.
   */
  public static void inject(ButterKnife.Finder finder, final StressDataAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624629, "field 'tvDate'");
    target.tvDate = (TextView) view;
    view = finder.findRequiredView(source, 2131624632, "field 'axisView'");
    target.axisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, 2131624633, "field 'scaleView'");
    target.scaleView = (GraphScaleView) view;
    view = finder.findRequiredView(source, 2131624631, "field 'plotView'");
    target.plotView = (StandartPlotView) view;
  }

  public static void reset(StressDataAdapter target) {
    target.tvDate = null;
    target.axisView = null;
    target.scaleView = null;
    target.plotView = null;
  }
}
