/*
 * Fills StressDaysAdapter2's axisView and plotView from one inflated page. The adapter calls this
 * for each page it builds, so the fields hold the views of the page bound last. reset clears both
 * fields.
 */
package com.syraren.healbegobe.stress.stress2;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class StressDaysAdapter2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.stress.stress2.StressDaysAdapter2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624606, "field 'axisView'");
    target.axisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, 2131624605, "field 'plotView'");
    target.plotView = (StandartPlotView) view;
  }

  public static void reset(com.syraren.healbegobe.stress.stress2.StressDaysAdapter2 target) {
    target.axisView = null;
    target.plotView = null;
  }
}
