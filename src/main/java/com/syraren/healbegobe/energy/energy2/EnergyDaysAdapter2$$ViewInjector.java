/*
 * Copies the two plot views of an EnergyDaysAdapter2 out of a view tree and clears them again.
 * inject looks up each id through the finder and casts it into the matching field, and reset sets
 * both fields to null.
 */
package com.syraren.healbegobe.energy.energy2;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class EnergyDaysAdapter2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EnergyDaysAdapter2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.graph_axis_view, "field 'axisView'");
    target.axisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, R.id.standart_plot_view, "field 'plotView'");
    target.plotView = (StandartPlotView) view;
  }

  public static void reset(EnergyDaysAdapter2 target) {
    target.axisView = null;
    target.plotView = null;
  }
}
