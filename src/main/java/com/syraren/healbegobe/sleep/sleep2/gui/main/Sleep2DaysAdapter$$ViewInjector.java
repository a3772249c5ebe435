/*
 * Looks up the plot and axis views of a Sleep2DaysAdapter page in the given source and stores them
 * in the adapter's fields; reset nulls both. Each lookup is required, and its string names the
 * field for the error raised when the view is absent.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView2;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView2;

public class Sleep2DaysAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Sleep2DaysAdapter target, Object source) {
    target.axisView = (GraphAxisView2) finder.findRequiredView(source, 2131624624, "field 'axisView'");
    target.plotView = (StandartPlotView2) finder.findRequiredView(source, 2131624623, "field 'plotView'");
  }

  public static void reset(Sleep2DaysAdapter target) {
    target.axisView = null;
    target.plotView = null;
  }
}
