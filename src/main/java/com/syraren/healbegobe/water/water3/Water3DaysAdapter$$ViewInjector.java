/*
 * Copies two required views, the axis and the plot, from an inflated page into a
 * Water3DaysAdapter's fields, and clears them again on reset.
 */
package com.syraren.healbegobe.water.water3;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class Water3DaysAdapter$$ViewInjector {
  /**
   * A lookup fails through the finder when its id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final Water3DaysAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.graphic_axis_view, "field 'axisView'");
    target.axisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, R.id.plot, "field 'plotView'");
    target.plotView = (StandartPlotView) view;
  }

  public static void reset(Water3DaysAdapter target) {
    target.axisView = null;
    target.plotView = null;
  }
}
